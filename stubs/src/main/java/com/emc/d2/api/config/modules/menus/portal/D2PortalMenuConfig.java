/* Stand-in for the D2 core library: the class DFC serves the d2_portal_menu_config objects with (object_name: the
   menu, parent_name: its menus configuration). */
package com.emc.d2.api.config.modules.menus.portal;

import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

public class D2PortalMenuConfig extends D2ModuleConfig implements ID2PortalMenuConfig {
    /** The configuration of the menu in the menus configuration; C6ObjectNotFoundByNameException if there is none. */
    public static ID2PortalMenuConfig getInstanceByName(IDfSession session, String menuName, String parentName)
            throws DfException {
        IDfPersistentObject object = null;
        if (menuName != null && D2ConfigReader.isInstalled(session, D2_PORTAL_MENU_CONFIG)) {
            String parent = parentName == null ? "" : parentName;
            object = session.getObjectByQualification(D2_PORTAL_MENU_CONFIG + " where object_name = "
                    + D2ConfigReader.quote(menuName) + " and " + (parent.length() == 0 ? "(parent_name = '' or parent_name is null)"
                    : "parent_name = " + D2ConfigReader.quote(parent)));
        }
        if (!(object instanceof ID2PortalMenuConfig)) {
            throw new C6ObjectNotFoundByNameException(session, D2_PORTAL_MENU_CONFIG, menuName);
        }
        return (ID2PortalMenuConfig) object;
    }

    public XmlDocument getXmlContent() throws DfException {
        XmlDocument document = D2ConfigReader.getXmlContent(this);
        return document != null ? document : new XmlDocument(new XmlNode("menu"));
    }
}
