/* Stand-in for the D2 core library: the class DFC serves the d2_checkin_config objects with; the configuration of a
   document comes from the switch d2_documentset_switch named d2_checkin_config (none: D2's defaults, the callers'). */
package com.emc.d2.api.config.modules.checkin;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

public class D2CheckinConfig extends D2ModuleConfig implements ID2CheckinConfig {
    /** The first configuration valid for the document and the user of its session, or null. */
    public static ID2CheckinConfig findValidConfig(IDfPersistentObject object) throws DfException {
        return object == null ? null
                : D2ConfigReader.findValidConfig(object.getSession(), D2_CHECKIN_CONFIG, object, ID2CheckinConfig.class);
    }

    /** The named configuration; C6ObjectNotFoundByNameException when there is none. */
    public static ID2CheckinConfig getInstanceByName(IDfSession session, String name) throws DfException {
        return D2ConfigReader.getConfig(session, D2_CHECKIN_CONFIG, name, ID2CheckinConfig.class);
    }

    public boolean canCheckinFromFile() throws DfException {
        return D2ConfigReader.getBoolean(this, CHECKIN_FROM_FILE, true);
    }

    public boolean canLogEntry() throws DfException {
        return D2ConfigReader.getBoolean(this, CAN_LOG_ENTRY, true);
    }

    public boolean isLogEntryRequired() throws DfException {
        return D2ConfigReader.getBoolean(this, LOG_ENTRY_REQUIRED, false);
    }

    public boolean isResetLogEntryEnabled() throws DfException {
        return D2ConfigReader.getBoolean(this, RESET_LOG_ENTRY, false);
    }

    public boolean canMajorVersion() throws DfException {
        return D2ConfigReader.getBoolean(this, CAN_MAJOR_VERSION, true);
    }

    public boolean isSilentCheckinMinor() throws DfException {
        return D2ConfigReader.getBoolean(this, SILENT_CHECKIN_MINOR, false);
    }

    public boolean isSilentCheckinSame() throws DfException {
        return D2ConfigReader.getBoolean(this, SILENT_CHECKIN_SAME, false);
    }

    public boolean keepSymbolicLabel() throws DfException {
        return D2ConfigReader.getBoolean(this, KEEP_SYMBOLIC_LABEL, false);
    }

    public boolean isQueueRendition() throws DfException {
        return D2ConfigReader.getBoolean(this, QUEUE_RENDITION, false);
    }
}
