/*
 * Builds the dialog for delegating a workflow task and hands its submission to TaskDelegate. When
 * the first context object is a queue item with a non-null router id, buildDialog configures the
 * "delegate_to" field's assistance. It uses the activity's delegate_type ("dql" or "dictionary")
 * and the matching delegate_<type> attribute from the workflow's D2 configuration. Without a type,
 * it falls back to an asynchronous DQL list of users. The resulting XML is then processed with the
 * dialog's label bundle.
 */
package com.emc.d2fs.dctm.dialogs.d2workflows;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.workflow.TaskDelegate;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.List;

public final class TaskDelegateDialog extends
		AbstractDialog implements ID2Dialog
{
	@Override
	public XmlNode buildDialog(
			final D2fsContext context,
			final List<Attribute> inAttributes) throws Exception
	{
		final IDfSession session = context.getSession();
		final IDfQueueItem queueItem = (IDfQueueItem) context.getFirstObject();

		String sDelegateAssistance;
		URL dialogUrl = context.getXmlDialogFile();

		final XmlNode xmlTaskDialog = XmlUtil.loadFromURL(
				dialogUrl).getRootXmlNode();

		// Queue items without a router id, or a null first object, get the dialog XML with no
		// assistance changes.
		if ((queueItem != null) && (!queueItem.getRouterId().isNull()))
		{
			final IDfWorkitem workItem = queueItem.getWorkitem();
			final IDfWorkflow workflow = (IDfWorkflow) session
					.getObject(workItem.getWorkflowId());
			final ID2cWorkflowTracker workflowTracker = D2cWorkflowTracker
					.getTrackerForWorkflow(workflow);

			String sDelegateType = "";
			sDelegateAssistance = "";

			// With no tracker the type stays empty, so the default user query below is applied.
			if (workflowTracker != null)
			{
				final ID2WorkflowConfig config = workflowTracker
						.getWorkflowConfig();
				XmlNode configActivity = config.getActivityNodeByName(workItem
						.getActivity().getObjectName());

				if (configActivity.hasAttribute("delegate_type"))
				{
					sDelegateType = configActivity
							.getStringAttribute("delegate_type");
					if (sDelegateType == null)
					{
						sDelegateType = "";
					}

					// Only "dql" and "dictionary" read a delegate_<type> attribute; any other
					// configured type keeps an empty assistance string.
					if ((sDelegateType.length() > 0)
							&& (sDelegateType.equals("dql") || sDelegateType
									.equals("dictionary")))
					{
						if (configActivity.hasAttribute("delegate_"
								+ sDelegateType))
						{
							sDelegateAssistance = configActivity
									.getStringAttribute("delegate_"
											+ sDelegateType);
						}
					}
				}

				if (sDelegateType.equals("dql"))
				{
					final List listPerObjects = D2WorkflowUtils
							.getPackagedSysObjects(workflow);

					// Dollar expressions in the DQL are resolved against the first packaged
					// sysobject; with no packages the query text stays as configured.
					if ((listPerObjects != null) && (listPerObjects.size() > 0))
					{
						sDelegateAssistance = D2DollarReplace.getStringForDql(
								sDelegateAssistance, listPerObjects.get(0));
					}
				}
			}

			boolean isAsynchronous = false;
			// Only the fallback query is marked asynchronous; a configured type is always sent
			// with asynchronous "false".
			if ((sDelegateType == null) || (sDelegateType.equals("")))
			{
				sDelegateType = "dql";
				sDelegateAssistance = "select user_name as name, user_name as label from dm_user where r_is_group=false and $value(filter) order by 1";
				isAsynchronous = true;
			}

			D2WorkflowConfig.updateDialog(xmlTaskDialog, "delegate_to",
					"assistance_type", sDelegateType);
			// The attribute name follows the type, e.g. "dql" writes assistance_dql and
			// "dictionary" writes assistance_dictionary.
			D2WorkflowConfig.updateDialog(xmlTaskDialog, "delegate_to",
					"assistance_" + sDelegateType, sDelegateAssistance);
			D2WorkflowConfig.updateDialog(xmlTaskDialog, "delegate_to",
					"asynchronous", String.valueOf(isAsynchronous));
		}

		final MultiResourceBundle labelsBundle = context.getDialogBundle();

		final DialogProcessor dialogProcessor = new DialogProcessor(context,
				xmlTaskDialog);
		dialogProcessor.setLabelsBundle(labelsBundle);
		return dialogProcessor.getDialog();
	}

	@Override
	public XmlNode validDialog(final D2fsContext context) throws Exception
	{
		XmlNode result = null;
		// Applying the delegation from the submitted values is left entirely to
		// TaskDelegate.process.
		result = new TaskDelegate().process(context);
		return result;
	}
}
