/* Stand-in for the D2 core library: the class DFC serves the d2_mail_attachment_config object with. */
package com.emc.d2.api.config.mailattachment;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.Collections;
import java.util.List;

public class D2MailAttachmentConfig extends D2ModuleConfig implements ID2MailAttachmentConfig {
    /** The configuration of the repository, or null when it has none. */
    public static ID2MailAttachmentConfig getInstance(IDfSession session) throws DfException {
        IDfPersistentObject object = D2ConfigReader.getFirst(session, D2_MAIL_ATTACHMENT_CONFIG);
        return object instanceof ID2MailAttachmentConfig ? (ID2MailAttachmentConfig) object : null;
    }

    public List<String> getExcludedFormats() throws DfException {
        List<String> formats = D2ConfigReader.getValues(this, EXCLUDED_FORMATS);
        formats.removeAll(Collections.singleton(""));
        return formats;
    }

    public boolean keepAttachment() throws DfException {
        return D2ConfigReader.getBoolean(this, KEEP_ATTACHMENT, true);
    }

    public String getRenditionFormat() throws DfException {
        String format = D2ConfigReader.getString(this, RENDITION_FORMAT);
        return format == null ? "" : format;
    }

    public boolean doImportAttachments() throws DfException {
        return D2ConfigReader.getBoolean(this, IMPORT_ATTACHMENTS, false);
    }
}
