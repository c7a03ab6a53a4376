/* Stand-in for the D2 core library: a send-mail configuration (d2_sendmail_config object). */
package com.emc.d2.api.config.modules.sendmail;

import com.seldevia.fc.common.DfException;

public interface ID2SendmailConfig {
    String D2_SENDMAIL_CONFIG = "d2_sendmail_config";
    /** Whether the content of the document may be attached to the mail. */
    String ATTACH_FILE_ENABLED = "attach_file_enabled";

    boolean isAttachFileEnabled() throws DfException;
}
