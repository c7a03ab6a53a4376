/* Stand-in for the D2 core library: the configuration of mail attachments (the d2_mail_attachment_config object). */
package com.emc.d2.api.config.mailattachment;

import com.seldevia.fc.common.DfException;

import java.util.List;

public interface ID2MailAttachmentConfig {
    String D2_MAIL_ATTACHMENT_CONFIG = "d2_mail_attachment_config";
    /** Repeating: the formats not imported by default ("unknown": files of no known format). */
    String EXCLUDED_FORMATS = "excluded_formats";

    /** Whether the attachments stay in an imported mail (default true); else they are removed from it. */
    String KEEP_ATTACHMENT = "keep_attachment";
    /** The format of the rendition that keeps the original mail when its attachments are removed ("": none). */
    String RENDITION_FORMAT = "rendition_format";
    /** Whether the attachments of a mail may be imported as documents of their own when the mail is created. */
    String IMPORT_ATTACHMENTS = "import_attachments";

    List<String> getExcludedFormats() throws DfException;

    boolean keepAttachment() throws DfException;

    String getRenditionFormat() throws DfException;

    boolean doImportAttachments() throws DfException;
}
