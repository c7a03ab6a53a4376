/* Stand-in for the D2 core library: the plugin configurations (d2_plugin_config objects named after the plugin
   product: is_enabled, and the repeating type_name the plugin is restricted to). A plugin without configuration applies
   everywhere. */
package com.emc.d2.api.config.modules.plugin;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.Collections;
import java.util.List;

public final class D2PluginConfig {
    public static final String D2_PLUGIN_CONFIG = "d2_plugin_config";
    public static final String IS_ENABLED = "is_enabled";
    public static final String TYPE_NAME = "type_name";

    private D2PluginConfig() {
    }

    /** Whether the plugin applies to the object (may be null) or, without object, to objects of the given type. */
    public static boolean canApply(String pluginName, IDfSession session, IDfPersistentObject object, String typeName)
            throws DfException {
        IDfPersistentObject config = D2ConfigReader.getByName(session, D2_PLUGIN_CONFIG, pluginName);
        if (config == null) {
            return true;
        }
        if (!D2ConfigReader.getBoolean(config, IS_ENABLED, true)) {
            return false;
        }
        List<String> types = D2ConfigReader.getValues(config, TYPE_NAME);
        types.removeAll(Collections.singleton(""));
        if (types.isEmpty()) {
            return true;
        }
        for (String type : types) {
            if (object != null) {
                // the object is of the type or of one of its subtypes
                if (!session.getIdByQualification(type + " (all) where r_object_id = "
                        + D2ConfigReader.quote(object.getObjectId().getId())).isNull()) {
                    return true;
                }
            } else if (type.equals(typeName)) {
                return true;
            }
        }
        return false;
    }
}
