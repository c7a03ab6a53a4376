/*
 * Builds the XML definition of the dialog used to complete a workflow task, starting from the
 * dialog file the context points to. The first object in the context is read as a queue item and
 * resolved to a work item, its workflow, process, activity and tracker, whose workflow
 * configuration drives every later edit. The performers tab, next-task options, sign-off
 * attributes and comment rules are written into that XML in turn. A DialogProcessor then renders
 * it with labels and default values, and the request's title prefix is applied to the result.
 */
package com.emc.d2fs.dctm.dialogs.d2workflows;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.IDfList;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOption;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.dialogs.signoff.SignOffDialog;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields between calls; all dialog state lives in locals of buildDialog.
 */
public final class TaskDialog extends AbstractDialog implements ID2Dialog
{

	/**
	 * Name of the request parameter giving the chosen operation; the values "forward" and "reject"
	 * change which next tasks are listed and preselected.
	 */
	public static final String PARAM_OPERATION = "operation";

	/**
	 * Expects the context's first object to be a queue item with a router id, and the activity to
	 * have an entry in the workflow configuration; otherwise the taskFailed failure is reported.
	 */
	@Override
	public XmlNode buildDialog(D2fsContext context, List<Attribute> attributes) throws Exception
	{
		XmlNode result = null;

		ParameterParser parser = context.getParameterParser();

		IDfSession session = context.getSession();

		Map defaultValues = new HashMap();

		IDfQueueItem queueItem = (IDfQueueItem) context.getFirstObject();

		defaultValues.put("object_name", queueItem.getTaskSubject());

		MultiResourceBundle labelsBundle = context.getDialogBundle();

		URL dialogUrl = context.getXmlDialogFile();
		XmlNode xmlWorkflowDialog = XmlUtil.loadFromURL(dialogUrl).getRootXmlNode();

		IDfProcess process = null;
		// Only a queue item with a router id is turned into a work item on the next line.
		if ((queueItem == null) || (queueItem.getRouterId().isNull()))
		{
			D2fsExceptionManager.throwD2FailureException(context, "taskFailed", null);
		}
		ID2Workitem workItem = D2Workitem.getInstance(queueItem);

		IDfWorkflow workflow = (IDfWorkflow) session.getObject(workItem.getWorkflowId());

		if (workflow != null)
		{
			workflow.fetch(null);
		}

		if ((workItem != null) && (workItem.getWorkitem() != null))
		{
			workItem.getWorkitem().fetch(null);
		}
		// The process is used later for next-task labels and for alias labels in the
		// DialogProcessor.
		process = (IDfProcess) session.getObject(workflow.getProcessId());
		List listPackagedSysObjs = workItem.getPackagedSysObjects();

		IDfActivity activity = workItem.getActivity();
		ID2cWorkflowTracker workflowTracker = workItem.getWorkflowTracker();

		ID2WorkflowConfig config = null;

		if (workflowTracker == null)
		{
			D2fsExceptionManager.throwD2FailureException(context, "taskFailed", null);
		}

		config = workflowTracker.getWorkflowConfig();

		XmlNode xmlConfigDialog = config.getXmlForDialog();

		// Width and height from the configuration replace the base dialog size only when
		// non-empty.
		String sWidth = config.getDialogWidth();
		String sHeight = config.getDialogHeight();

		XmlNode nodeTask = new XmlNode("task");
		if ((sWidth != null) && (sWidth.length() > 0))
		{
			xmlWorkflowDialog.setAttribute("width", sWidth);
		}
		if ((sHeight != null) && (sHeight.length() > 0))
		{
			xmlWorkflowDialog.setAttribute("height", sHeight);
		}

		XmlNode tabPerformerNode = xmlWorkflowDialog.getXPathNode("content/tabs").getFirstXmlNodeByAttribute("id", "tabnextperformers");

		// Activity settings are matched by the activity's object name.
		XmlNode configActivity = config.getActivityNodeByName(workItem.getActivity().getObjectName());

		if (configActivity == null)
		{
			D2fsExceptionManager.throwD2FailureException(context, "taskFailed", null);
		}

		List listAlias = new ArrayList();
		List listRequired = new ArrayList();
		// Both alias lists use "¬" as separator; an absent or empty attribute leaves the list
		// empty.
		if (configActivity.hasAttribute("custom_alias_list"))
		{
			String sList = configActivity.getStringAttribute("custom_alias_list");
			if (sList.length() > 0)
			{
				listAlias = StringUtil.split(sList, "¬");
			}
		}

		if (configActivity.hasAttribute("required_alias_list"))
		{
			String sList = configActivity.getStringAttribute("required_alias_list");
			if (sList.length() > 0)
			{
				listRequired = StringUtil.split(sList, "¬");
			}
		}

		// Example: custom "a¬b", required "b", performers [a, b, c] gives a enabled, b enabled and
		// required, c disabled. With no custom aliases the whole performers tab is hidden instead.
		if (listAlias.size() > 0)
		{
			List listAllPerformers = config.getPerformerAliasNames();
			for (int i = 0; (listAllPerformers != null) && (i < listAllPerformers.size()); i++)
			{
				String sAliasName = (String) listAllPerformers.get(i);
				if (!listAlias.contains(sAliasName))
				{
					D2WorkflowConfig.updateDialog(xmlConfigDialog, sAliasName, "condition_enabled", "false");
				}
				else
				{
					D2WorkflowConfig.updateDialog(xmlConfigDialog, sAliasName, "condition_enabled", "true");

					if (listRequired.contains(sAliasName))
					{
						D2WorkflowConfig.updateDialog(xmlConfigDialog, sAliasName, "required", "true");
					}
				}
			}
		}
		else
		{
			tabPerformerNode.setAttribute("condition_visible", false);
		}

		// Runs after the per-alias updates and before the configured nodes are appended to the
		// performers tab.
		D2WorkflowConfig.updateParentsNodeDialog(xmlConfigDialog, "condition_visible", "false");

		if (xmlConfigDialog.hasChildNodes())
		{
			List childs = xmlConfigDialog.getChildNodes();
			for (int i = 0; i < childs.size(); i++)
			{
				tabPerformerNode.appendXmlNode((XmlNode) childs.get(i));
			}
		}

		// Each tracker alias has its value attribute cleared in the dialog and its current value
		// passed as a default: the single value when the alias is single-valued and set, otherwise
		// the list of values.
		List listAliases = workflowTracker.getTrackerAliases();
		for (int i = 0; i < listAliases.size(); i++)
		{
			D2WorkflowAliasValue aliasValue = (D2WorkflowAliasValue) listAliases.get(i);
			D2WorkflowConfig.updateDialog(xmlWorkflowDialog, aliasValue.getName(), "value", "");
			if ((aliasValue.isSingleValue()) && (aliasValue.getSingleValue() != null))
			{
				defaultValues.put(aliasValue.getName(), aliasValue.getSingleValue());
			}
			else
			{
				defaultValues.put(aliasValue.getName(), aliasValue.getListValues());
			}
		}

		// The assistance DQL is evaluated against the first packaged object only.
		if ((listPackagedSysObjs != null) && (listPackagedSysObjs.size() > 0))
		{
			D2WorkflowConfig.evaluateDialog(xmlWorkflowDialog, "assistance_dql", listPackagedSysObjs.get(0), true);
		}

		// Intention attributes start empty and not required, then take a dictionary and a required
		// flag from the activity configuration when these are set.
		if ((workItem.isSignOffRequired()) || (configActivity.getBooleanAttribute("signoff_required", false)))
		{
			nodeTask.setAttribute(SignOffDialog.PARAM_INTENTION_ASSISTANCE_TYPE, "");
			nodeTask.setAttribute(SignOffDialog.PARAM_INTENTION_ASSISTANCE_VALUE, "");
			nodeTask.setAttribute(SignOffDialog.PARAM_INTENTION_REQUIRED, false);

			if (configActivity.hasAttribute("intention_dictionary"))
			{
				String sDico = configActivity.getStringAttribute("intention_dictionary");
				if ((sDico != null) && (sDico.length() > 0))
				{
					nodeTask.setAttribute(SignOffDialog.PARAM_INTENTION_ASSISTANCE_TYPE, "dictionary");
					nodeTask.setAttribute(SignOffDialog.PARAM_INTENTION_ASSISTANCE_VALUE, sDico);
				}
			}
			if ((configActivity.hasAttribute("mandatory_intention")) && (configActivity.getBooleanAttribute("mandatory_intention", false)))
			{
				nodeTask.setAttribute(SignOffDialog.PARAM_INTENTION_REQUIRED, true);
			}
		}
		// The configured maximum counts only when the transition type is 1, which lets the user
		// select outputs; any other type forces 0.
		int iNbMaxOutputs = activity.getTransitionMaxOutputCount();

		boolean bCanSelectOutput = activity.getTransitionType() == 1;

		if (!bCanSelectOutput)
		{
			iNbMaxOutputs = 0;
		}
		String sOperation = context.getParameterParser().getStringParameter("operation", "");

		XmlNode nodeNextTask = D2WorkflowConfig.getMatchingXmlNode(xmlWorkflowDialog, "id", "next_task");
		// Example: type 1 with max 1 gives radio buttons; type 1 with max 3, or any other type,
		// gives checkboxes.
		if ((iNbMaxOutputs == 1) && (bCanSelectOutput))
		{
			nodeNextTask.setName("list-radio");
		}
		else
		{
			nodeNextTask.setName("list-checkbox");
		}
		IDfList listForwards = workItem.getForwardActivities();
		IDfList listRejects = workItem.getRejectActivities();

		XmlNode nodeListNextTasks = new XmlNode("list-next-tasks");

		// With max 1, or with any other type, forward tasks are listed only when the operation is
		// "forward", and reject tasks below only when it is "reject". With max above 1 both lists
		// appear.
		if ((iNbMaxOutputs > 1) || (sOperation.equalsIgnoreCase("forward")))
		{
			for (int i = 0; (listForwards != null) && (i < listForwards.getCount()); i++)
			{
				IDfActivity act = (IDfActivity) listForwards.get(i);

				String sLabel = config.getNextTaskLabel(process, act, listPackagedSysObjs);

				boolean bSelected = false;
				// The first option of the list matching the operation is preselected. When the
				// user cannot select outputs, every option is preselected and the fieldset is
				// disabled further down.
				if (((sOperation.equalsIgnoreCase("forward")) && (i == 0)) || (!bCanSelectOutput))
				{
					bSelected = true;
				}
				XmlOption option = new XmlOption(act.getObjectId().getId(), sLabel, bSelected);
				nodeNextTask.appendXmlNode(option);

				// Records each option id with its operation, so a selected id can be told apart as
				// forward or reject.
				XmlNode actNode = nodeListNextTasks.appendChildNode("task", act.getObjectId().getId());
				actNode.setAttribute("operation", "forward");
			}
		}
		if ((iNbMaxOutputs > 1) || (sOperation.equalsIgnoreCase("reject")))
		{
			for (int i = 0; (listRejects != null) && (i < listRejects.getCount()); i++)
			{
				IDfActivity act = (IDfActivity) listRejects.get(i);

				String sLabel = config.getNextTaskLabel(process, act, listPackagedSysObjs);

				boolean bSelected = false;
				if (((sOperation.equalsIgnoreCase("reject")) && (i == 0)) || (!bCanSelectOutput))
				{
					bSelected = true;
				}
				XmlOption option = new XmlOption(act.getObjectId().getId(), sLabel, bSelected);
				// Reject options are marked with the Red class so they stand out from forward
				// options.
				option.setAttribute("class", "Red");
				nodeNextTask.appendXmlNode(option);

				XmlNode actNode = nodeListNextTasks.appendChildNode("task", act.getObjectId().getId());
				actNode.setAttribute("operation", "reject");
			}
		}

		if (!bCanSelectOutput)
		{
			D2WorkflowConfig.updateDialog(xmlWorkflowDialog, "fieldsetNextTask", "condition_enabled", "false");
		}

		xmlWorkflowDialog.appendXmlNode(nodeListNextTasks);

		nodeTask.setAttribute("maxoutputs", iNbMaxOutputs);

		boolean bDctmSignoffRequired = workItem.isSignOffRequired();
		boolean bD2SignoffRequired = (config != null) && (config.getActivityConfigOption(activity.getObjectName(), "signoff_required", false));

		boolean bIsRepeatable = workItem.isRepeatable();
		boolean bIsDelegatable = workItem.isDelegatable();

		nodeTask.setAttribute("repeatable", bIsRepeatable);
		nodeTask.setAttribute("delegatable", bIsDelegatable);

		// Sign-off applies when either the work item flag or the activity configuration requires
		// it. The forward and reject variants further require the configuration to ask for
		// sign-off on that route.
		nodeTask.setAttribute("signoff", (bD2SignoffRequired) || (bDctmSignoffRequired));

		nodeTask.setAttribute("signoff_forward", (((bD2SignoffRequired) || (bDctmSignoffRequired)) && (config.isSignOffRequiredForForward(activity.getObjectName()))));

		nodeTask.setAttribute("signoff_reject", (((bD2SignoffRequired) || (bDctmSignoffRequired)) && (config.isSignOffRequiredForReject(activity.getObjectName()))));
		// Example: with per-document sign-off and two packaged objects, signoff_id becomes
		// "id1¬id2", with null packages skipped. Otherwise it is the context's first id.
		if ((config != null) && (config.isSignOffRequiredEachDocument(activity.getObjectName())) && (listPackagedSysObjs != null) && (listPackagedSysObjs.size() > 0))
		{
			List listIds = new ArrayList();
			for (int i = 0; i < listPackagedSysObjs.size(); i++)
			{
				IDfSysObject sysObject = (IDfSysObject) listPackagedSysObjs.get(i);
				if (sysObject != null)
				{
					listIds.add(sysObject.getObjectId().getId());
				}
			}

			nodeTask.setAttribute("signoff_id", ArrayUtil.join(listIds, "¬"));
		}
		else
		{
			nodeTask.setAttribute("signoff_id", context.getFirstId().getId());
		}

		// Since && binds tighter than ||, this reads as config non-null and either (reject with a
		// mandatory reject comment) or (forward with a mandatory forward comment).
		if ((config != null) && ((sOperation.equalsIgnoreCase("reject")) && (configActivity.getBooleanAttribute("mandatory_reject_comment", false)) || (sOperation.equalsIgnoreCase("forward")) && (configActivity.getBooleanAttribute("mandatory_forward_comment", false))))
		{
			D2WorkflowConfig.updateDialog(xmlWorkflowDialog, "comment", "required", "true");
		}

		// Both comment flags are sent whatever the operation, defaulting to "false", so the client
		// can apply the rule for the route chosen later.
		XmlNode commentNode = new XmlNode("comment");
		commentNode.setAttribute("comment_forward_required", configActivity.getStringAttribute("mandatory_forward_comment", "false"));
		commentNode.setAttribute("comment_reject_required", configActivity.getStringAttribute("mandatory_reject_comment", "false"));
		xmlWorkflowDialog.appendXmlNode(commentNode);

		xmlWorkflowDialog.appendXmlNode(nodeTask);

		// Every XML edit above has to be done before this point, because getDialog renders the XML
		// handed in here.
		DialogProcessor dialogProcessor = new DialogProcessor(context, xmlWorkflowDialog);

		dialogProcessor.setLabelsBundle(labelsBundle);

		if (process != null)
		{
			// Alias labels are taken from the process only when it could be loaded.
			dialogProcessor.setDctmAliasLabelsBundle(process);
		}
		dialogProcessor.setDefaultValues(defaultValues);

		result = dialogProcessor.getDialog();

		String dialogTitlePrefix = parser.getStringParameter("dialog_title_prefix", "");
		if (!(StringUtil.isNullOrEmpty(dialogTitlePrefix)))
		{
			// Example: prefix "Review" and label "Task" give "Review - Task"; a null or empty
			// prefix leaves the label unchanged.
			result.setAttribute("label", dialogTitlePrefix + " - " + result.getAttribute("label"));
		}

		return result;
	}
}
