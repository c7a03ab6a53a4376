/*
 * Builds and processes the dialog for delegating a workflow task. buildDialog loads the dialog XML
 * and calls getUserForTask to collect the delegatable queue items of the requested activity in the
 * tracked workflow. It configures the assistance of the "delegate_to" field from the activity
 * settings of the first collected work item, and fills the first combo with one option per queue
 * item. getUserForTask returns three parallel lists under "username", "wItem" and "qItem", where
 * index i of each describes the same entry. validDialog passes the submitted dialog to
 * TaskDelegate.
 */
package com.emc.d2fs.dctm.dialogs.d2workflows;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOption;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.workflow.TaskDelegate;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskDelegateWfManagerDialog extends AbstractDialog implements ID2Dialog {

	@Override
	public XmlNode buildDialog(D2fsContext context, List<Attribute> attributes) throws Exception {
		IDfSession session = context.getSession();

		URL dialogUrl = context.getXmlDialogFile();
		XmlNode xmlTaskDialog = XmlUtil.loadFromURL(dialogUrl).getRootXmlNode();

		// The three lists grow together in getUserForTask, so they always have equal length.
		Map<String, List> userAndWorkItem = getUserForTask(context);
		List<String> userName = userAndWorkItem.get("username");
		List<IDfId> wItemList = userAndWorkItem.get("wItem");
		List<IDfId> qItemList = userAndWorkItem.get("qItem");

		// The first collected work item alone decides the delegate assistance; with no entries the
		// field keeps what the XML file defines.
		if (wItemList != null && wItemList.size() != 0) {
			IDfWorkitem workItem = (IDfWorkitem) session.getObject(wItemList.get(0));
			IDfWorkflow workflow = (IDfWorkflow) session.getObject(workItem.getWorkflowId());
			ID2cWorkflowTracker workflowTracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);

			String sDelegateType = "";
			String sDelegateAssistance = "";
			if (workflowTracker != null) {
				ID2WorkflowConfig config = workflowTracker.getWorkflowConfig();
				XmlNode configActivity = config.getActivityNodeByName(workItem.getActivity().getObjectName());

				// Only the types "dql" and "dictionary" read a value, from the attribute named
				// "delegate_" plus the type, e.g. "delegate_dql". Any other non-empty type is
				// kept, but its assistance stays empty.
				if (configActivity.hasAttribute("delegate_type")) {
					sDelegateType = configActivity.getStringAttribute("delegate_type");

					if (sDelegateType.length() > 0 && (sDelegateType.equals("dql") || sDelegateType.equals("dictionary"))) {
						if (configActivity.hasAttribute("delegate_" + sDelegateType)) {
							List<IDfSysObject> packagesSysObject = D2WorkflowUtils.getPackagedSysObjects(workItem);
							IDfSysObject sysObject = null;
							if (packagesSysObject != null && !packagesSysObject.isEmpty()) {
								sysObject = packagesSysObject.get(0);
							}

							sDelegateAssistance = configActivity.getStringAttribute("delegate_" + sDelegateType);

							// Dollar items are resolved against the first package object; with no
							// package the configured text is used unchanged.
							if (sysObject != null) {
								sDelegateAssistance = D2DollarReplace.getStringForDql(sDelegateAssistance, sysObject);
							}
						}
					}
				}
			}
			// Reached when there is no tracker, no delegate_type attribute or an empty one:
			// assistance falls back to a filtered query over non-group users, loaded
			// asynchronously.
			if (sDelegateType == null || sDelegateType.equals("")) {
				sDelegateType = "dql";
				sDelegateAssistance = "select user_name as name,user_name as label from dm_user where r_is_group=false and $value(filter) order by 1";
				D2WorkflowConfig.updateDialog(xmlTaskDialog, "delegate_to", "asynchronous", "true");
			}

			D2WorkflowConfig.updateDialog(xmlTaskDialog, "delegate_to", "assistance_type", sDelegateType);
			D2WorkflowConfig.updateDialog(xmlTaskDialog, "delegate_to", "assistance_" + sDelegateType, sDelegateAssistance);
		}

		if (userName != null && userName.size() != 0) {
			// This relies on the dialog XML having the "from" combo as the first child, three
			// levels deep.
			XmlNode nodeComboFrom = xmlTaskDialog.getChildNode(0).getChildNode(0).getChildNode(0);

			for (int i = 0; i < userName.size(); i++) {
				// The option value is the queue item id and the label is the user name, so the
				// submitted value identifies the queue item.
				XmlOption xmlOption = new XmlOption(qItemList.get(i).toString(), userName.get(i));
				nodeComboFrom.appendXmlNode(xmlOption);
			}
		}

		MultiResourceBundle labelsBundle = context.getDialogBundle();
		DialogProcessor dialogProcessor = new DialogProcessor(context, xmlTaskDialog);
		dialogProcessor.setLabelsBundle(labelsBundle);
		return dialogProcessor.getDialog();
	}

	/**
	 * Finds the queue items of the activity given by the "contextType" parameter, in the workflow
	 * of the tracker given by "workflowTrackerId", that the current user may see.
	 */
	public Map<String, List> getUserForTask(D2fsContext context) throws D2fsException, DfException {
		Map<String, List> result = new HashMap<String, List>();

		IDfSession session = context.getSession();
		IDfId trackerId = context.getParameterParser().getIdParameter("workflowTrackerId");
		String activityName = context.getParameterParser().getStringParameter("contextType");
		ID2cWorkflowTracker tracker = (ID2cWorkflowTracker) session.getObject(trackerId);
		IDfWorkflow workFlow = tracker.getWorkflow();

		IDfId wfId = tracker.getWorkflow().getObjectId();

		String supervisorName = workFlow.getSupervisorName();
		// The privilege value and the login name drive the visibility filter applied to each row
		// below.
		int userPrivilege = session.getUser(null).getUserPrivileges();
		String userName = session.getLoginUserName();

		StringBuilder dql = new StringBuilder(128);
		// Joins work items to their live queue items (delete_flag=0) for this workflow and task;
		// the stamp column is read as the queue item id. The activity name is quote-escaped before
		// it is embedded.
		dql.append("select stamp,dmi_workitem.r_object_id,dmi_queue_item.name from dmi_workitem,dmi_queue_item");
		dql.append(" where r_workflow_id='");
		dql.append(wfId.toString());
		dql.append("'");
		dql.append(" and  r_queue_item_id = dmi_queue_item.r_object_id ");
		dql.append("and dmi_queue_item.task_name = '");
		dql.append(StringUtil.escapeQuote(activityName));
		dql.append("' and dmi_queue_item.delete_flag=0");
		IDfQuery query = new DfQuery();
		IDfCollection col = null;
		List<String> userList = new ArrayList<String>();
		List<IDfId> wItemList = new ArrayList<IDfId>();
		List<IDfId> qItemList = new ArrayList<IDfId>();
		try {
			query.setDQL(dql.toString());
			col = query.execute(session, IDfQuery.DF_READ_QUERY);
			while (col.next()) {
				// Rows whose work item is not delegatable add nothing.
				ID2Workitem workItem = D2Workitem.getInstance((IDfWorkitem) session.getObject(col.getId("r_object_id")));
				// only delegatable tasks are listed
				if(workItem.isDelegatable())
				{
					// For a pseudo work item, the entries come from the master work item's pending
					// pseudo queue items, and all use the master's id.
					if (workItem.isPseudo()) {
						ID2Workitem masterWorkitem = workItem.getMasterWorkitem();

						List<IDfQueueItem> queueItems = masterWorkitem.getPseudoPendingQueueItems();
						for (int i = 0, queueItemsSize = queueItems.size(); i < queueItemsSize; i++) {
							IDfQueueItem queueItem = queueItems.get(i);

							String name = queueItem.getName();

							// A user with privilege 16 or the workflow supervisor sees every
							// entry. Anyone else sees only entries named after them: for login
							// "bob" with privilege 0 who is not supervisor, only queue items named
							// "bob" are kept.
							if (userPrivilege != 16) {
								if (!supervisorName.equals(userName)) {
									if (userName.equals(name)) {
										userList.add(name);
										wItemList.add(masterWorkitem.getObjectId());
										qItemList.add(queueItem.getObjectId());
									}
								} else {
									userList.add(name);
									wItemList.add(masterWorkitem.getObjectId());
									qItemList.add(queueItem.getObjectId());
								}

							} else {
								userList.add(name);
								wItemList.add(masterWorkitem.getObjectId());
								qItemList.add(queueItem.getObjectId());
							}
						}
						// The first delegatable pseudo row ends the scan, so later rows are never
						// read.
						break;
					} else {
						// A normal work item takes its name and both ids straight from the query
						// row, under the same visibility rule.
						String name = col.getString("name");
						if (userPrivilege != 16) {
							if (!supervisorName.equals(userName)) {
								if (userName.equals(name)) {
									userList.add(name);
									wItemList.add(col.getId("r_object_id"));
									qItemList.add(col.getId("stamp"));
								}
							} else {
								userList.add(name);
								wItemList.add(col.getId("r_object_id"));
								qItemList.add(col.getId("stamp"));
							}
						} else {
							userList.add(name);
							wItemList.add(col.getId("r_object_id"));
							qItemList.add(col.getId("stamp"));
						}
					}
				}
			}
		} finally {
			// The collection is closed even when reading a row throws.
			if (col != null) {
				col.close();
			}
		}
		result.put("wItem", wItemList);
		result.put("qItem", qItemList);
		result.put("username", userList);
		return result;
	}

	@Override
	public XmlNode validDialog(D2fsContext context) throws Exception {
		// Submission handling is left entirely to TaskDelegate.
		return new TaskDelegate().process(context);
	}
}
