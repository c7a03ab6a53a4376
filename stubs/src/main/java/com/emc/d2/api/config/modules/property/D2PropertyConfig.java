/* Stand-in for the D2 core library: the cache of the dialog sizes of the property page configurations
   (d2_property_config objects: dialog_width, dialog_height) of each repository. */
package com.emc.d2.api.config.modules.property;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

import java.util.HashMap;
import java.util.Map;

public final class D2PropertyConfig {
    public static final String D2_PROPERTY_CONFIG = "d2_property_config";
    /** docbase -> configuration name -> {width, height} (0: not set) */
    private static final Map<String, Map<String, int[]>> s_dialogSizes = new HashMap<String, Map<String, int[]>>();

    private D2PropertyConfig() {
    }

    public static void refreshCache(IDfSession session) throws DfException {
        Map<String, int[]> sizes = new HashMap<String, int[]>();
        for (Map.Entry<String, String> e : D2ConfigReader.getNames(session, D2_PROPERTY_CONFIG).entrySet()) {
            IDfPersistentObject object = session.getObject(new DfId(e.getValue()));
            sizes.put(e.getKey(), new int[] { toInt(D2ConfigReader.getString(object, "dialog_width")),
                    toInt(D2ConfigReader.getString(object, "dialog_height")) });
        }
        synchronized (s_dialogSizes) {
            s_dialogSizes.put(session.getDocbaseName(), sizes);
        }
    }

    private static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
