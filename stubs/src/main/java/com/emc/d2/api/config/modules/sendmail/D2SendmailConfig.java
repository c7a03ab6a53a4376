/* Stand-in for the D2 core library: the class DFC serves the d2_sendmail_config objects with; the configuration of a
   document comes from the send-mail switch (d2_documentset_switch named d2_sendmail_config). */
package com.emc.d2.api.config.modules.sendmail;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

public class D2SendmailConfig extends D2ModuleConfig implements ID2SendmailConfig {
    /** The first configuration valid for the document and the user of its session, or null. */
    public static ID2SendmailConfig findValidConfig(IDfSysObject sysObject) throws DfException {
        return D2ConfigReader.findValidConfig(sysObject.getSession(), D2_SENDMAIL_CONFIG, sysObject, ID2SendmailConfig.class);
    }

    public boolean isAttachFileEnabled() throws DfException {
        return D2ConfigReader.getBoolean(this, ATTACH_FILE_ENABLED, false);
    }
}
