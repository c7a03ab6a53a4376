/* Stand-in for the D2 core library: the menus configurations (d2_portal_menus_config objects, each grouping menu
   configurations); the one valid for an object and the user comes from the menus switch (d2_documentset_switch named
   d2_portal_menus_config). */
package com.emc.d2.api.config.modules.menus.portal;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

public final class D2PortalMenusConfig {
    public static final String D2_PORTAL_MENUS_CONFIG = "d2_portal_menus_config";

    private D2PortalMenusConfig() {
    }

    /** The name of the first menus configuration valid for the object (null: any) and the user, or null. */
    public static String findValidConfigName(IDfSession session, IDfPersistentObject object) throws DfException {
        for (String name : D2ConfigReader.findValidConfigNames(session, D2_PORTAL_MENUS_CONFIG, object)) {
            if (D2ConfigReader.getByName(session, D2_PORTAL_MENUS_CONFIG, name) != null) {
                return name;
            }
        }
        return null;
    }
}
