/* Stand-in for the C6 common library: a mail message: its sender, recipients, subject, body (HTML or plain text) and
   attachments (files named by the caller, see setAttachmentFiles, and the attachments read from a mail content, see
   MailUtils). MailSender keeps a copy of each message it is handed (see MailSender.getSentMessages). */
package com.emc.common.java.javamail;

import com.emc.common.java.javamail.attachment.Attachment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.InternetAddress;

public class MailMessage {

    private final List<Attachment> m_attachments = new ArrayList<Attachment>();
    private final Map<String, String> m_attachmentFiles = new LinkedHashMap<String, String>();
    private final List<InternetAddress> m_to = new ArrayList<InternetAddress>();
    private InternetAddress m_from;
    private String m_subject;
    private String m_content;
    private boolean m_html;
    private Date m_sentDate;

    public MailMessage() {
    }

    /** The attachments, in the order of the message (the live list). */
    public List<Attachment> getAttachments() {
        return m_attachments;
    }

    public InternetAddress getFrom() {
        return m_from;
    }

    public void setFrom(InternetAddress from) {
        m_from = from;
    }

    /** The recipients (To), in order. */
    public List<InternetAddress> getTo() {
        return Collections.unmodifiableList(m_to);
    }

    public void setTo(List<InternetAddress> to) {
        m_to.clear();
        if (to != null) {
            m_to.addAll(to);
        }
    }

    public String getSubject() {
        return m_subject;
    }

    public void setSubject(String subject) {
        m_subject = subject;
    }

    /** The body: HTML when isHtml(), else plain text. */
    public String getContent() {
        return m_content;
    }

    public boolean isHtml() {
        return m_html;
    }

    public void setContent(String content, boolean html) {
        m_content = content;
        m_html = html;
    }

    /** Files to attach when the message is sent: attachment file name -> path of the file (in order). */
    public Map<String, String> getAttachmentFiles() {
        return Collections.unmodifiableMap(m_attachmentFiles);
    }

    public void setAttachmentFiles(Map<String, String> attachmentFiles) {
        m_attachmentFiles.clear();
        if (attachmentFiles != null) {
            m_attachmentFiles.putAll(attachmentFiles);
        }
    }

    /** When MailSender took the message (null for a message not sent). */
    public Date getSentDate() {
        return m_sentDate == null ? null : new Date(m_sentDate.getTime());
    }

    void setSentDate(Date sentDate) {
        m_sentDate = sentDate;
    }
}
