/*
 * Reassigns a workflow task from its current owner to the user named in the delegate_to parameter.
 * The task comes from the context's first object or, failing that, from an object id in the
 * from_user parameter. When the workflow has a tracker, the delegation is audited and a performer
 * alias is rewritten to the new user, saved and pushed to the workflow's alias set. A missing
 * task, a non-delegatable task or an absent target user all return the same success node with no
 * change.
 */
package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.objects.DfAuditTrailEx;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

/**
 * Delegate the current workitem (the queue item which is referenced) to some user.
 * The 'dormant' status is handled.
 * 
 */
public final class TaskDelegate extends AbstractWorkflow implements ID2Workflow {
	public static final String PARAM_DELEGATE_TO = "delegate_to";

	/**
	 * Every path returns the success node built here; failures surface only as thrown exceptions.
	 */
	public XmlNode process(D2fsContext context) throws DfException, D2fsException {
		XmlNode result = XmlFactory.getRootSuccess();
		IDfQueueItem queueItem = (IDfQueueItem) context.getFirstObject();
		if (queueItem == null) {
			// Check runtime parameters
			String queueItemId = context.getParameterParser().getStringParameter("from_user");
			queueItem = (IDfQueueItem) context.getObject(queueItemId);
		}
		if (queueItem != null) {
			ID2Workitem workitem = D2Workitem.getInstance(queueItem);
			String sUserOld = queueItem.getName();
			if (workitem.isDelegatable()) {
				String sUser = context.getParameterParser().getStringParameter(PARAM_DELEGATE_TO, null);
				if (sUser != null) {
					// Only a dormant task is acquired first, in the old owner's name, who is also
					// the source of the delegation.
					if (queueItem.getTaskState().equals("dormant")) {
						workitem.acquire(sUserOld);
					}
					// The activity is read before delegating; its performer name picks the alias
					// to update.
					IDfActivity activity = workitem.getActivity();
					workitem.delegateTask(sUserOld, sUser);
					IDfWorkflow workflow = (IDfWorkflow)context.getSession().getObject(workitem.getWorkflowId());
 					ID2cWorkflowTracker _workflowTracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
 					if (_workflowTracker != null) {
 						DfAuditTrailEx.create(_workflowTracker, "d2_workflow_delegated_task", context.getSession().getUser(null).getUserName(), workitem.getActivity().getObjectName(), null, sUserOld, sUser,
 								null, null, workitem.getActivity().getObjectName());
 						_workflowTracker.getWorkflowConfig();
 						String performer = activity.getPerformerName();
 						// Only a performer written as an alias reference, such as %reviewers,
 						// updates the tracker; the text after % is the alias key.
 						if ((performer != null) && performer.startsWith("%")) {
 							performer = performer.substring(1); // strip % from performer alias
 							D2WorkflowAliasValue alias = _workflowTracker.getTrackerAlias(performer);
 							// A list alias that already holds the new user is left unchanged, so
 							// the old user stays listed too.
 							if (alias != null && alias.isListValue() && !alias.contains(sUser)) { // in case of list we append value to the list
 								alias.add(sUser);
 								alias.remove(sUserOld);
 								_workflowTracker.updateTrackerAlias(performer, alias);
 								_workflowTracker.save();
 								_workflowTracker.updateWorkflowAliasSet();
 							} else if (alias != null && alias.isSingleValue()) {
 								alias.setValue(sUser);
 								_workflowTracker.updateTrackerAlias(performer, alias);
 								_workflowTracker.save();
 								_workflowTracker.updateWorkflowAliasSet();
 							}
 						}
 					}
				}
			}
		}
		return result;
	}

}
