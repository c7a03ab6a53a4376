/* Stand-in for the D2 core library: a menu configuration (d2_portal_menu_config object): the XML delta its content
   applies to a menu of the application. */
package com.emc.d2.api.config.modules.menus.portal;

import com.emc.common.java.xml.XmlDocument;
import com.seldevia.fc.common.DfException;

public interface ID2PortalMenuConfig {
    String D2_PORTAL_MENU_CONFIG = "d2_portal_menu_config";
    /** The menus configuration (d2_portal_menus_config) the menu configuration belongs to ("" none). */
    String PARENT_NAME = "parent_name";

    /** The delta (empty document when the configuration has no content). */
    XmlDocument getXmlContent() throws DfException;
}
