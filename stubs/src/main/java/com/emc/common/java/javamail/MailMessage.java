/* Stand-in for the C6 common library: a mail message; here the attachments read from a mail content (see MailUtils). */
package com.emc.common.java.javamail;

import com.emc.common.java.javamail.attachment.Attachment;

import java.util.ArrayList;
import java.util.List;

public class MailMessage {

    private final List<Attachment> m_attachments = new ArrayList<Attachment>();

    public MailMessage() {
    }

    /** The attachments, in the order of the message (the live list). */
    public List<Attachment> getAttachments() {
        return m_attachments;
    }
}
