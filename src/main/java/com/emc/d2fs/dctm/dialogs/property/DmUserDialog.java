/*
 * Builds and validates the user property dialog. In create mode the build empties the selected
 * ids. Then, for an r_object_type other than dm_user, it tries a dialog named by force_dialog or
 * else the property configuration for that type, and runs the result through DialogProcessor. When
 * neither yields a dialog, the base build is used. The result gets its group_membership field
 * switched to DQL assistance and its label from createTitle. Validation creates the user through
 * SaveUser in create mode and otherwise saves through D2PropertyService.
 */
package com.emc.d2fs.dctm.dialogs.property;

import com.seldevia.fc.client.IDfSession;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.property.ID2PropertyConfig;
import com.emc.d2fs.dctm.actions.property.SaveUser;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.property.D2PropertyService;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is to display the user properties.
 * 
 */
public class DmUserDialog extends AbstractDialog implements ID2Dialog
{
	public DmUserDialog()
	{
		super();
	}

	@Override
	public XmlNode buildDialog(final D2fsContext adapter, final List<Attribute> attributes) throws Exception
	{
		final IDfSession session = adapter.getSession();
		final ParameterParser parameterParser = adapter.getParameterParser();
		XmlNode result = null;
		// Use an empty list of objects in creation mode
		final String mode = parameterParser.getStringParameter("mode");
		if (mode != null && mode.equalsIgnoreCase("create"))
		{
			adapter.setListId(new ArrayList<>());
		}

		final String objectType = parameterParser.getStringParameter("r_object_type", null);
		// A null or empty type, or "dm_user", skips the custom path and goes straight to the base
		// build.
		if (!StringUtil.isNullOrEmpty(objectType) && "dm_user".equals(objectType) == false)
		{
			XmlNode xmlConfigDialog = null;
			ID2PropertyConfig propertyConfig = null;
			String forceDialogName = parameterParser.getStringParameter("force_dialog", null);
			// A forced dialog takes precedence; the type's property configuration is then not
			// looked up at all.
			if (forceDialogName != null)
			{
				URL dialogFile = adapter.getXmlDialogFile(forceDialogName);
				MultiResourceBundle labelsBundle = adapter.getDialogBundle(forceDialogName);
				// The forced dialog is built with no object and no default values, then passed
				// through DialogProcessor like configured content.
				xmlConfigDialog = super.buildDialog(adapter, dialogFile, labelsBundle, null, null);
			} else
			{
				propertyConfig = D2PropertyConfig.getInstanceForType(session, objectType);
				if (propertyConfig != null)
				{
					xmlConfigDialog = propertyConfig.getXmlContent();
					// The type name is recorded as an attribute on the configuration content.
					xmlConfigDialog.setAttribute("d2_property_config", objectType);
				}
			}
			if (xmlConfigDialog != null)
			{
				DialogProcessor dialogProcessor = new DialogProcessor(adapter, xmlConfigDialog);
				dialogProcessor.checkImmutable(true);
				// The processor receives the adapter's default dialog bundle, not the forced
				// dialog's bundle, plus repository labels for the object type.
				MultiResourceBundle labelsBundle = adapter.getDialogBundle();
				dialogProcessor.setLabelsBundle(labelsBundle);
				dialogProcessor.setDctmLabelsBundle(objectType);

				result = dialogProcessor.getDialog();
			}
		}
		// This is reached when the type is missing or dm_user, or when neither path produced a
		// dialog, for example a type with no property configuration.
		if (result == null)
		{
			result = super.buildDialog(adapter, attributes);
		}
		XmlNode nodeGroupMemberShip = result.getFirstXmlNodeByAttributeDescent("id", "group_membership");
		// Only a group_membership node that already has an assistance_type attribute is changed; a
		// node without it is left as is.
		if (nodeGroupMemberShip != null && nodeGroupMemberShip.hasAttribute("assistance_type"))
		{
			nodeGroupMemberShip.setAttribute("assistance_type", "dql");
		}

		final XmlNode createTitle = result.getFirstXmlNodeByNameDescent("createTitle");
		if (createTitle != null)
		{
			// Use the createTitle value as the dialog label
			result.setAttribute("label", createTitle.getValue());
		}

		return result;
	}

	@Override
	public XmlNode validDialog(D2fsContext adapter) throws Exception
	{
		XmlNode xmlResult = null;
		final ParameterParser parameterParser = adapter.getParameterParser();
		final String sMode = parameterParser.getStringParameter("mode");
		// This comparison is case-sensitive, unlike the mode check in buildDialog, so only
		// "create" goes to SaveUser.
		if (sMode != null && sMode.equals("create"))
		{
			xmlResult = new SaveUser().executeAction(adapter);
		} else
		{
			xmlResult = new D2PropertyService().saveProperties(adapter);
		}

		return xmlResult;
	}
}
