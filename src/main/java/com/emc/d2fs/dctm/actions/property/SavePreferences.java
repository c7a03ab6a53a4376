package com.emc.d2fs.dctm.actions.property;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.actions.ID2Action;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.config.D2X3ConfigService;
import com.emc.d2fs.interfaces.IX3ConfigService;

/**
 * Saves the preferences dialog (PreferencesDialog) of the user: the fields that are properties of the user's
 * preferences object, and the settings the dialog shows besides them (the download locations of the client
 * machine and the portal layout), kept by the X3 configuration service.
 */
public class SavePreferences extends Save implements ID2Action
{
  public static final String DOWNLOAD_LOCATION_VIEW = "download_location_view";
  public static final String DOWNLOAD_LOCATION_CHECKOUT = "download_location_checkout";
  public static final String PORTAL_ROW_HEIGHT = "portal_row_height";
  public static final String PORTAL_MENU_POSITION = "portal_menu_position";
  public static final String PORTAL_MENU_WIDTH = "portal_menu_width";

  @Override
  public XmlNode executeAction(D2fsContext context) throws Exception
  {
    XmlNode result = XmlFactory.getRootSuccess();
    ParameterParser parameterParser = context.getParameterParser();

    ID2cPreferences preferences = context.getPreferences();
    IDfPersistentObject object = (IDfPersistentObject) preferences;
    setProperties(context, object, false, false);
    preferences.save();

    IX3ConfigService configService = new D2X3ConfigService();
    String machine = context.getClientHostName();
    if (parameterParser.hasParameter(DOWNLOAD_LOCATION_VIEW))
    {
      configService.setDownloadLocationViewForMachine(context, machine, parameterParser.getStringParameter(DOWNLOAD_LOCATION_VIEW, ""));
    }
    if (parameterParser.hasParameter(DOWNLOAD_LOCATION_CHECKOUT))
    {
      configService.setDownloadLocationCheckoutForMachine(context, machine,
          parameterParser.getStringParameter(DOWNLOAD_LOCATION_CHECKOUT, ""));
    }
    if (parameterParser.hasParameter(PORTAL_ROW_HEIGHT))
    {
      configService.setPortalRowHeight(context, parameterParser.getStringParameter(PORTAL_ROW_HEIGHT, ""));
    }
    if (parameterParser.hasParameter(PORTAL_MENU_POSITION))
    {
      configService.setPortalMenuPosition(context, parameterParser.getStringParameter(PORTAL_MENU_POSITION, ""));
    }
    int menuWidth = parameterParser.getIntParameter(PORTAL_MENU_WIDTH, 0);
    if (menuWidth > 0)
    {
      configService.setPortalMenuWidth(context, menuWidth);
    }

    addResultId(result, object.getObjectId());
    return result;
  }
}
