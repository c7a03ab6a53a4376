/*
 * Stand-in for the C6 common library: the attachments of a mail document, a sysobject whose primary content is a MIME
 * message (.eml; the stand-in docbase keeps .msg mails in that form too). An attachment is a part sent as a file:
 * Content-Disposition "attachment", or a part that has a file name and is not inline, or an attached message
 * (message/rfc822). getMailMessage reads them; retrieveFileAttachment extracts one into a temp file (deleted later by
 * D2FileCleaningTracker); removeFileAttachment stores the mail without them as the object's new primary content.
 * renditionFormat (the rendition format of the D2 mail attachment configuration): the DFC stand-in gives no access
 * to the bytes of renditions, so the mail is always read from and written to the primary content.
 * No network is used: nothing is sent here.
 */
package com.emc.common.java.javamail;

import com.emc.common.dctm.contents.D2FileCleaningTracker;
import com.emc.common.java.javamail.attachment.Attachment;
import com.emc.common.java.javamail.attachment.FileAttachment;
import com.emc.common.java.utils.FileUtil;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public final class MailUtils {

    private MailUtils() {
    }

    /** The mail read from the content of the object (with its attachments); null when the object has no content. */
    public static MailMessage getMailMessage(IDfSysObject sysObject, String renditionFormat) throws DfException {
        MimeMessage mime = readMime(sysObject);
        if (mime == null) {
            return null;
        }
        MailMessage result = new MailMessage();
        try {
            List<Part> parts = new ArrayList<Part>();
            collectAttachments(mime, parts);
            for (int i = 0; i < parts.size(); i++) {
                result.getAttachments().add(toAttachment(parts.get(i), i + 1));
            }
        } catch (MessagingException e) {
            throw new DfException("Cannot read the mail " + sysObject.getObjectName() + ": " + e.getMessage(), e);
        } catch (IOException e) {
            throw new DfException("Cannot read the mail " + sysObject.getObjectName() + ": " + e.getMessage(), e);
        }
        return result;
    }

    /** The file names of the attachments of the mail (files only, in their order); empty when it has none. */
    public static List<String> retrieveFileAttachmentNames(IDfSession session, IDfId mailId, String renditionFormat)
            throws DfException {
        List<String> result = new ArrayList<String>();
        MailMessage mail = getMailMessage(getMail(session, mailId), renditionFormat);
        if (mail != null) {
            for (Attachment attachment : mail.getAttachments()) {
                if (attachment instanceof FileAttachment && attachment.getFileName() != null) {
                    result.add(attachment.getFileName());
                }
            }
        }
        return result;
    }

    /**
     * Extracts the attachment of that file name from the mail into a temp file (carrying the attachment's
     * extension); null when the mail has no such attachment.
     */
    public static File retrieveFileAttachment(IDfSession session, IDfId mailId, String attachmentName,
            String renditionFormat) throws DfException {
        MailMessage mail = getMailMessage(getMail(session, mailId), renditionFormat);
        if (mail == null || attachmentName == null) {
            return null;
        }
        for (Attachment attachment : mail.getAttachments()) {
            if (attachment instanceof FileAttachment && attachmentName.equals(attachment.getFileName())) {
                String name = attachment.getFileName();
                int dot = name.lastIndexOf('.');
                try {
                    File file = FileUtil.createTempFile(dot == -1 ? null : name.substring(dot + 1));
                    ((FileAttachment) attachment).writeTo(file);
                    D2FileCleaningTracker.add(file);
                    return file;
                } catch (IOException e) {
                    throw new DfException("Cannot extract the attachment " + name + ": " + e.getMessage(), e);
                }
            }
        }
        return null;
    }

    /** Stores the mail without its attachments as the new primary content of the object (nothing when it has none). */
    public static void removeFileAttachment(IDfSession session, IDfId mailId, String renditionFormat)
            throws DfException {
        IDfSysObject sysObject = getMail(session, mailId);
        MimeMessage mime = readMime(sysObject);
        if (mime == null) {
            return;
        }
        File file = null;
        try {
            if (!stripAttachments(mime)) {
                return;
            }
            mime.saveChanges();
            String extension = sysObject.getFormat() == null ? "eml" : sysObject.getFormat().getDOSExtension();
            file = FileUtil.createTempFile(extension);
            OutputStream out = new FileOutputStream(file);
            try {
                mime.writeTo(out);
            } finally {
                out.close();
            }
            sysObject.setFile(file.getPath());
            if (sysObject.isCheckedOut()) {
                sysObject.saveLock();
            } else {
                sysObject.save();
            }
        } catch (MessagingException e) {
            throw new DfException("Cannot remove the attachments of " + sysObject.getObjectName() + ": " + e.getMessage(), e);
        } catch (IOException e) {
            throw new DfException("Cannot remove the attachments of " + sysObject.getObjectName() + ": " + e.getMessage(), e);
        } finally {
            FileUtil.deleteQuietly(file);
        }
    }

    // ---------------------------------------------------------------- MIME

    private static IDfSysObject getMail(IDfSession session, IDfId mailId) throws DfException {
        IDfPersistentObject object = session.getObject(mailId);
        if (!(object instanceof IDfSysObject)) {
            throw new DfException("The object " + mailId + " is not a document");
        }
        return (IDfSysObject) object;
    }

    private static MimeMessage readMime(IDfSysObject sysObject) throws DfException {
        if (sysObject.getContentsId() == null || sysObject.getContentsId().isNull()) {
            return null;
        }
        InputStream in = sysObject.getContent();
        try {
            return new MimeMessage(Session.getInstance(new Properties()), in);
        } catch (MessagingException e) {
            throw new DfException("Cannot read the mail " + sysObject.getObjectName() + ": " + e.getMessage(), e);
        }
    }

    /** Whether the part (inside a message) is sent as a file. */
    private static boolean isAttachment(Part part) throws MessagingException {
        String disposition = part.getDisposition();
        if (Part.ATTACHMENT.equalsIgnoreCase(disposition)) {
            return true;
        }
        if (Part.INLINE.equalsIgnoreCase(disposition)) {
            return false;
        }
        return part.getFileName() != null || part.isMimeType("message/rfc822");
    }

    private static Multipart getMultipart(Part part) throws MessagingException {
        return new MimeMultipart(part.getDataHandler().getDataSource());
    }

    private static void collectAttachments(Part part, List<Part> result) throws MessagingException {
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = getMultipart(part);
            for (int i = 0; i < multipart.getCount(); i++) {
                BodyPart child = multipart.getBodyPart(i);
                if (isAttachment(child)) {
                    result.add(child);
                } else {
                    collectAttachments(child, result);
                }
            }
        }
    }

    /** Removes the attachments from the multiparts of the part; whether some were removed. */
    private static boolean stripAttachments(Part part) throws MessagingException {
        if (!part.isMimeType("multipart/*")) {
            return false;
        }
        Multipart multipart = getMultipart(part);
        boolean changed = false;
        for (int i = multipart.getCount() - 1; i >= 0; i--) {
            BodyPart child = multipart.getBodyPart(i);
            if (isAttachment(child)) {
                multipart.removeBodyPart(i);
                changed = true;
            } else if (stripAttachments(child)) {
                changed = true;
            }
        }
        if (changed) {
            if (multipart.getCount() == 0) {
                part.setText("");
            } else {
                part.setContent(multipart);
            }
        }
        return changed;
    }

    private static FileAttachment toAttachment(Part part, int index) throws MessagingException, IOException {
        String name = part.getFileName();
        if (name != null) {
            try {
                name = MimeUtility.decodeText(name);
            } catch (UnsupportedEncodingException e) {
                // keep the encoded name
            }
        } else if (part.isMimeType("message/rfc822")) {
            String subject = new MimeMessage(Session.getInstance(new Properties()), part.getInputStream()).getSubject();
            name = (subject == null || subject.trim().length() == 0 ? "message" + index : subject.trim()) + ".eml";
        } else {
            name = "attachment" + index;
        }
        String contentType;
        try {
            contentType = new ContentType(part.getContentType()).getBaseType().toLowerCase();
        } catch (Exception e) {
            contentType = "application/octet-stream";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = part.getInputStream();
        try {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return new FileAttachment(name, contentType, bytes.toByteArray());
    }
}
