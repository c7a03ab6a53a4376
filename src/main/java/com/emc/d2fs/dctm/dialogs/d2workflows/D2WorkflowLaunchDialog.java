/*
 * Builds the launch dialog for a configured workflow and hands its submission to D2WorkflowLaunch.
 * buildDialog reads the configuration named by the "config" request parameter and merges its
 * performer fields into the first tab of the generic WorkflowDialog XML. It also gathers
 * per-performer defaults and passes both to a DialogProcessor, which produces the final dialog.
 * The dm_process named by the configuration must be found and have a definition state of at least
 * 2, or a DfException is thrown.
 */
package com.emc.d2fs.dctm.dialogs.d2workflows;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfUtil;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.workflow.D2WorkflowLaunch;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class D2WorkflowLaunchDialog extends
		AbstractDialog implements ID2Dialog
{
	public static final String PARAM_CONFIG = "config";

	@Override
	public XmlNode buildDialog(
			final D2fsContext context,
			final List<Attribute> inAttributes
	) throws Exception
	{
		final ParameterParser parameterParser = context.getParameterParser();
		final IDfPersistentObject perObj = context.getFirstObject();
		final String sConfigName = parameterParser.getStringParameter(PARAM_CONFIG);
		final ID2WorkflowConfig config = D2WorkflowConfig
				.getInstanceByName(context.getSession(), sConfigName);
		final XmlNode xmlConfigDialog = config.getXmlForDialog();
		final String sWidth = config.getDialogWidth();
		final String sHeight = config.getDialogHeight();
		final String sProcessName = config.getAssociatedDmProcess();

		String sConfigLabel = config.getLabel(context.getSessionLocale());
		String sWorkflowName = sConfigLabel;
		// The name falls back from label to subject to object name; at this point sWorkflowName
		// still equals sConfigLabel, so the length check is on the label.
		if ((sConfigLabel == null) || (sWorkflowName.length() == 0))
		{
			sWorkflowName = config.getSubject();
		}
		if (sWorkflowName.length() == 0)
		{
			sWorkflowName = config.getObjectName();
		}

		final D2DateFormat dateFormat = context.getPreferences()
				.getD2DateFormat();
		// For example, a label "Review" becomes "Review " plus the current date in the user's D2
		// date format, and later becomes the "name" default.
		sWorkflowName = new StringBuilder(sWorkflowName).append(" ").append(
				dateFormat.format(new Date())).toString();

		final URL dialogUrl = context.getXmlDialogFile("WorkflowDialog");
		final XmlNode xmlWorkflowDialog = XmlUtil
				.loadFromURL(dialogUrl).getRootXmlNode();
		final XmlNode tabPerformerNode = xmlWorkflowDialog
				.getXPathNode("content/tabs").getFirstXmlNode("tab");

		if ((sWidth != null) && (sWidth.length() > 0))
		{
			xmlWorkflowDialog.setAttribute("width", sWidth);
		}
		if ((sHeight != null) && (sHeight.length() > 0))
		{
			xmlWorkflowDialog.setAttribute("height", sHeight);
		}

		// Maps field ids to initial values; it reaches the DialogProcessor only when the process
		// is found.
		final Map defaultValues = new HashMap();

		// Searching if Performers selects must be disabled or not in the
		// general dialog
		final List lPerformers = config.getPerformerAliasNames();
		// For each performer alias, readOnlyOnStartup disables the field, and requiredOnStartup
		// marks it required only when readOnlyOnStartup is not set.
		for (int i = 0; (lPerformers != null) && (i < lPerformers.size()); i++)
		{
			final String sAliasName = (String) lPerformers.get(i);
			final XmlNode performer = D2WorkflowConfig.getMatchingXmlNode(
					xmlConfigDialog, "id", sAliasName);
			if (performer != null)
			{
				if (performer.getBooleanAttribute("readOnlyOnStartup", false))
				{
					D2WorkflowConfig.updateDialog(xmlConfigDialog, sAliasName,
							"condition_enabled", "false");
				} else if (performer.getBooleanAttribute("requiredOnStartup",
						false))
				{
					D2WorkflowConfig.updateDialog(xmlConfigDialog, sAliasName,
							"required", "true");
				}
			}
			final D2WorkflowAliasValue defaultAlias = config
					.getDefaultAliasValueForPerformer(sAliasName, perObj);
			if (defaultAlias != null)
			{
				if (defaultAlias.isListValue())
				{
					// A list default keeps every value for a multi-value field, while a single
					// default stores one value.
					defaultValues.put(sAliasName, defaultAlias.getListValues());
				} else
				{
					defaultValues.put(sAliasName, defaultAlias.getSingleValue());
				}
				// The static "value" attribute is blanked so that the default placed in
				// defaultValues is not paired with a configured value.
				D2WorkflowConfig.updateDialog(xmlConfigDialog, sAliasName,
						"value", "");
			}
		}

		// Searching assistance_dql
		D2WorkflowConfig.evaluateDialog(xmlConfigDialog, "assistance_dql",
				perObj, true);

		D2WorkflowConfig.updateParentsNodeDialog(xmlConfigDialog,
				"condition_visible", "false");

		// The configuration's dialog nodes are moved under the first tab; with no nodes, that tab
		// is hidden.
		if (xmlConfigDialog.hasChildNodes())
		{
			final List childs = xmlConfigDialog.getChildNodes();
			for (int i = 0; i < childs.size(); i++)
			{
				tabPerformerNode.appendXmlNode((XmlNode) childs.get(i));
			}
		} else
		{
			tabPerformerNode.setAttribute("condition_visible", "false");
		}

		final MultiResourceBundle labelsBundle = context
				.getDialogBundle("WorkflowDialog");

		final DialogProcessor dialogProcessor = new DialogProcessor(context,
				xmlWorkflowDialog);
		dialogProcessor.setLabelsBundle(labelsBundle);

		// The process name is escaped before being embedded in the quoted DQL qualification.
		final IDfProcess process = (IDfProcess) context.getSession()
				.getObjectByQualification(
								"dm_process where object_name='"
										+ DfUtil.escapeQuotedString(sProcessName)
										+ "'");
		if (process != null)
		{
			dialogProcessor.setDctmAliasLabelsBundle(process);

			// Check if process is installed
			if (process.getDefinitionState() < 2)
			{
				throw new DfException("processNotInstalled");
			}

			defaultValues.put("name", sWorkflowName);

			// Unlike the workflow name, the label default skips the subject and falls back
			// straight to the object name.
			if ((sConfigLabel == null) || (sConfigLabel.length() == 0))
			{
				sConfigLabel = config.getObjectName();
			}

			defaultValues.put("workflow_label", sConfigLabel);
			dialogProcessor.setDefaultValues(defaultValues);

			final XmlNode dialog = dialogProcessor.getDialog();

			// The "OK for all" button is hidden when the context holds zero or one object.
			if (context.getObjectCount() <= 1)
			{
				final XmlNode buttonAll = dialog
						.getFirstXmlNodeByAttributeDescent("id",
								"buttonOkForAll");
				if (buttonAll != null)
				{
					buttonAll.setAttribute("condition_visible", "false");
				}
			}
			return dialog;
		} else
		{
			// A missing process is reported with the message key processNoRelatePermit.
			throw new DfException("processNoRelatePermit");
		}
	}

	@Override
	public XmlNode validDialog(final D2fsContext context) throws Exception
	{
	    XmlNode result = null;

	    final D2WorkflowLaunch worlflowLaunch = new D2WorkflowLaunch();

	    // Reading the submitted values and launching are done entirely by
	    // D2WorkflowLaunch.process.
	    result = worlflowLaunch.process(context );

		return result;
	}
}
