/* Stand-in for the D2 core library: the class DFC serves the d2_mail_config object with. */
package com.emc.d2.api.config.mail;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

public class D2MailConfig extends D2ModuleConfig implements ID2MailConfig {
    /** The mail configuration of the repository, or null when it has none. */
    public static ID2MailConfig getInstance(IDfSession session) throws DfException {
        IDfPersistentObject object = D2ConfigReader.getFirst(session, D2_MAIL_CONFIG);
        return object instanceof ID2MailConfig ? (ID2MailConfig) object : null;
    }
}
