/* Stand-in for the D2 core library: the work offline configurations (d2_workoffline_config objects: offline_enabled,
   default true); a document may be worked on offline (checked out and in from the client's offline copy) when the
   switch d2_documentset_switch named d2_workoffline_config gives it such a configuration. */
package com.emc.d2.api.config.modules.workoffline;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;

public class D2WorkOfflineConfig extends D2ModuleConfig {
    public static final String D2_WORKOFFLINE_CONFIG = "d2_workoffline_config";
    public static final String OFFLINE_ENABLED = "offline_enabled";

    /** Whether the document may be worked on offline by the user of its session. */
    public static boolean isOffline(IDfPersistentObject object) throws DfException {
        D2WorkOfflineConfig config = object == null ? null
                : D2ConfigReader.findValidConfig(object.getSession(), D2_WORKOFFLINE_CONFIG, object, D2WorkOfflineConfig.class);
        return config != null && D2ConfigReader.getBoolean(config, OFFLINE_ENABLED, true);
    }
}
