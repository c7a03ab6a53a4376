/*
 * Shows the current user's preferences as a dialog and saves them on validation. Building first
 * writes the pagination number back with its own value and saves the preferences. It then reads
 * the view and checkout download locations for the client host and the portal layout settings from
 * the config service. Each value that is present, plus a forced-language flag, is added to a
 * mapping that is passed with the preferences object to the base builder. Validation is handed to
 * SavePreferences.
 */
package com.emc.d2fs.dctm.dialogs.preferences;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.actions.property.SavePreferences;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.config.D2X3ConfigService;
import com.emc.d2fs.interfaces.IX3ConfigService;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is to display the preferences of the user.
 * 
 */
public final class PreferencesDialog extends AbstractDialog implements ID2Dialog
{
	public PreferencesDialog()
	{
		super();
	}

	@Override
	public XmlNode buildDialog(final D2fsContext adapter, final List<Attribute> attributes) throws Exception
	{
		final ID2cPreferences preferences = adapter.getPreferences();

		final URL dialogFile = adapter.getXmlDialogFile();
		final MultiResourceBundle labelsBundle = adapter.getDialogBundle();

		// Touch a preference value and save the preferences before building
		// the dialog
		preferences.setPaginationNumber(preferences.getPaginationNumber());
		// This save happens before the config service is queried and before the preferences object
		// is given to the base builder.
		preferences.save();

		final IX3ConfigService configService = new D2X3ConfigService();
		final String viewLocation = configService.getDownloadViewLocationForMachine(adapter,
				adapter.getClientHostName());
		final String checkoutLocation = configService.getDownloadCheckoutLocationForMachine(adapter,
				adapter.getClientHostName());
		final String portalRowHeight = configService.getPortalRowHeight(adapter);
		final String portalMenuPosition = configService.getPortalMenuPosition(adapter);
		final int portalMenuWidth = configService.getPortalMenuWidth(adapter);

		// The mapping is created lazily by whichever setting is present first. If no setting is
		// present and the flag is off, null is passed to the base builder.
		Map<String, String> mapping = null;
		if (viewLocation != null)
		{
			if (mapping == null)
			{
				mapping = new HashMap<String, String>();
			}

			mapping.put("download_location_view", viewLocation);
		}
		if (checkoutLocation != null)
		{
			if (mapping == null)
			{
				mapping = new HashMap<String, String>();
			}

			mapping.put("download_location_checkout", checkoutLocation);
		}
		if (portalRowHeight != null)
		{
			if (mapping == null)
			{
				mapping = new HashMap<String, String>();
			}

			mapping.put("portal_row_height", portalRowHeight);
		}
		if (portalMenuPosition != null)
		{
			if (mapping == null)
			{
				mapping = new HashMap<String, String>();
			}

			mapping.put("portal_menu_position", portalMenuPosition);
		}
		// Widths below 160 are left out: a width of 150 is dropped, while 200 is added as the text
		// "200".
		if (portalMenuWidth >= 160)
		{
			if (mapping == null)
			{
				mapping = new HashMap<String, String>();
			}

			mapping.put("portal_menu_width", String.valueOf(portalMenuWidth));
		}

		final Boolean forcedLanguage = adapter.getParameterParser().getBooleanParameter("FORCED_LANGUAGE");
		// A missing parameter counts as false, so only an explicit true adds FORCED_LANGUAGE with
		// the value "true".
		if (forcedLanguage != null && forcedLanguage.booleanValue() == true)
		{
			if (mapping == null)
			{
				mapping = new HashMap<String, String>();
			}

			mapping.put("FORCED_LANGUAGE", "true");
		}

		// The cast requires the object from getPreferences to be an IDfPersistentObject; otherwise
		// a ClassCastException is thrown here.
		return super.buildDialog(adapter, dialogFile, labelsBundle, (IDfPersistentObject) preferences, mapping);
	}

	@Override
	public XmlNode validDialog(D2fsContext adapter) throws Exception
	{
		// The result of SavePreferences is returned directly, with no further checks.
		return new SavePreferences().executeAction(adapter);
	}
}
