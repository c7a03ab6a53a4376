/* Stand-in for the D2 core library: a send-mail configuration (d2_sendmail_config object). */
package com.emc.d2.api.config.modules.sendmail;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface ID2SendmailConfig {
    String D2_SENDMAIL_CONFIG = "d2_sendmail_config";
    /** Whether the content of the document may be attached to the mail. */
    String ATTACH_FILE_ENABLED = "attach_file_enabled";
    /** Whether addresses outside the repository's users may be given. */
    String EXTERNAL_ADDRESS_ENABLED = "external_address_enabled";
    /** The subject and message of the mail by language (parallel; $-values resolved on the document). */
    String SUBJECT_LOCALE = "subject_locale";
    String SUBJECT_VALUE = "subject_value";
    String MESSAGE_LOCALE = "message_locale";
    String MESSAGE_VALUE = "message_value";

    boolean isAttachFileEnabled() throws DfException;

    boolean isExternalAddressEnabled() throws DfException;

    /** The subject for the first of the locales that has one (else the first subject), its $-values resolved on the
        document and the named values; "" when none. */
    String getSubject(List<Locale> locales, IDfSysObject sysObject, IDfSession session, Map<String, String> values)
            throws DfException;

    /** The message, as getSubject. */
    String getMessage(List<Locale> locales, IDfSysObject sysObject, IDfSession session, Map<String, String> values)
            throws DfException;
}
