/*
 * Reassigns a workitem, reached through the queue item identified first in the request context, to
 * its workflow's supervisor, then audits the delegation when a workflow tracker exists. Lookups
 * and delegation use the admin session, while the tracker comes from the user session's workflow.
 */
package com.emc.d2fs.dctm.workflow;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

/**
 * Delegate the referenced workitem to the supervisor of its workflow.
 */
public final class TaskDelegateOnError extends AbstractWorkflow implements ID2Workflow {

	/**
	 * Returns the success node whenever it completes; a missing queue item leaves everything
	 * unchanged, and lookup or delegation errors propagate.
	 */
	public XmlNode process(D2fsContext context) throws DfException, D2fsException {
		XmlNode result = XmlFactory.getRootSuccess();
		IDfSession sessionAdmin = context.getAdminSession();
		IDfQueueItem queueItem = (IDfQueueItem) sessionAdmin.getObject(context.getFirstId());
		if (queueItem != null) {
			IDfWorkitem theWorkitem = queueItem.getWorkitem();
			IDfWorkflow wf = (IDfWorkflow) sessionAdmin.getObject(theWorkitem.getWorkflowId());
			// A null tracker only skips the audit below; delegation still happens.
			ID2cWorkflowTracker _workflowTracker = D2cWorkflowTracker.getTrackerForWorkflow((IDfWorkflow)context.getSession().getObject(theWorkitem.getWorkflowId()));
			theWorkitem.delegateTask(wf.getSupervisorName());
			if (_workflowTracker != null) {
				// Runs after delegation, so a failed delegation writes no audit entry.
				D2AuditConfig.apply(_workflowTracker, "d2_workflow_delegated_task", theWorkitem.getActivity().getObjectName(), wf.getSupervisorName(), null, null, null);
			}
		}
		return result;
	}

}
