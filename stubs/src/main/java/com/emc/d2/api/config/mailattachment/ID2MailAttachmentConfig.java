/* Stand-in for the D2 core library: the configuration of mail attachments (the d2_mail_attachment_config object). */
package com.emc.d2.api.config.mailattachment;

import com.seldevia.fc.common.DfException;

import java.util.List;

public interface ID2MailAttachmentConfig {
    String D2_MAIL_ATTACHMENT_CONFIG = "d2_mail_attachment_config";
    /** Repeating: the formats not imported by default ("unknown": files of no known format). */
    String EXCLUDED_FORMATS = "excluded_formats";

    List<String> getExcludedFormats() throws DfException;
}
