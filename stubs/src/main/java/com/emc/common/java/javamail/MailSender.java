/*
 * Stand-in for the C6 common library: sends mail messages through an SMTP server (host, port). Mail cannot leave this
 * machine, so nothing is sent: sendMessage checks the message as a transport would (a mail server is named; every
 * address, sender and recipients, passes the strict parse of javax.mail's InternetAddress, else AddressException; at
 * least one recipient, else SendFailedException; the attachment files can be read, else MessagingException) and then
 * keeps a copy of it (sender, recipients, subject, body, sent date, attachments with their bytes: the caller may
 * delete its files afterwards) in an in-memory outbox, read with MailSender.getSentMessages() (oldest first; the last
 * MAX_KEPT messages) and emptied with clearSentMessages(). Each kept message is also logged (INFO).
 */
package com.emc.common.java.javamail;

import com.emc.common.java.javamail.attachment.Attachment;
import com.emc.common.java.javamail.attachment.FileAttachment;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.activation.FileTypeMap;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MailSender {

    /** How many sent messages the outbox keeps (the oldest are dropped). */
    public static final int MAX_KEPT = 500;
    public static final int DEFAULT_PORT = 25;
    private static final Logger LOG = LoggerFactory.getLogger(MailSender.class);
    private static final LinkedList<MailMessage> OUTBOX = new LinkedList<MailMessage>();

    private final String m_host;
    private final int m_port;

    public MailSender(String host) {
        this(host, DEFAULT_PORT);
    }

    public MailSender(String host, int port) {
        m_host = host == null ? null : host.trim();
        m_port = port <= 0 ? DEFAULT_PORT : port;
    }

    /** The SMTP server the messages are meant for. */
    public String getHost() {
        return m_host;
    }

    public int getPort() {
        return m_port;
    }

    /** Checks the message and keeps a copy of it in the outbox (see the class comment). */
    public void sendMessage(MailMessage message) throws MessagingException {
        if (message == null) {
            throw new MessagingException("No message to send");
        }
        if (m_host == null || m_host.length() == 0) {
            throw new MessagingException("No mail server (SMTP host) is configured");
        }
        MailMessage copy = new MailMessage();
        if (message.getFrom() != null) {
            copy.setFrom(checked(message.getFrom()));
        }
        List<InternetAddress> to = new ArrayList<InternetAddress>();
        for (InternetAddress address : message.getTo()) {
            to.add(checked(address));
        }
        if (to.isEmpty()) {
            throw new SendFailedException("No recipient addresses");
        }
        copy.setTo(to);
        copy.setSubject(message.getSubject());
        copy.setContent(message.getContent(), message.isHtml());
        copy.setAttachmentFiles(message.getAttachmentFiles());
        copy.getAttachments().addAll(message.getAttachments());
        for (Map.Entry<String, String> entry : message.getAttachmentFiles().entrySet()) {
            File file = new File(entry.getValue() == null ? "" : entry.getValue());
            String name = entry.getKey() == null || entry.getKey().length() == 0 ? file.getName() : entry.getKey();
            try {
                byte[] bytes = Files.readAllBytes(file.toPath());
                copy.getAttachments().add(new FileAttachment(name, contentType(name), bytes));
            } catch (IOException e) {
                throw new MessagingException("Cannot read the attachment " + name + " (" + file + "): " + e, e);
            }
        }
        copy.setSentDate(new Date());
        synchronized (OUTBOX) {
            OUTBOX.addLast(copy);
            while (OUTBOX.size() > MAX_KEPT) {
                OUTBOX.removeFirst();
            }
        }
        List<String> names = new ArrayList<String>();
        for (Attachment attachment : copy.getAttachments()) {
            names.add(attachment.getFileName());
        }
        LOG.info("Mail kept in the outbox (not sent, server {}:{}): from {} to {}, subject \"{}\", attachments {}",
            new Object[] {m_host, m_port, copy.getFrom(), to, copy.getSubject(), names});
    }

    /** The messages sent so far (copies as they were handed), oldest first. */
    public static List<MailMessage> getSentMessages() {
        synchronized (OUTBOX) {
            return new ArrayList<MailMessage>(OUTBOX);
        }
    }

    /** Empties the outbox. */
    public static void clearSentMessages() {
        synchronized (OUTBOX) {
            OUTBOX.clear();
        }
    }

    /**
     * A copy of the address, once its address part passes the strict parse of InternetAddress and has a domain (as
     * javax.mail 1.4.7's strict parse requires; the Geronimo javax.mail spec jar, when it is loaded first, does not).
     */
    private static InternetAddress checked(InternetAddress address) throws AddressException {
        String text = address == null ? null : address.getAddress();
        if (text == null || text.trim().length() == 0) {
            throw new AddressException("Missing address");
        }
        new InternetAddress(text, true);
        if (!text.startsWith("\"") && text.indexOf('@') < 0) {
            throw new AddressException("Missing final '@domain'", text);
        }
        return (InternetAddress) address.clone();
    }

    private static String contentType(String fileName) {
        String type = FileTypeMap.getDefaultFileTypeMap().getContentType(fileName);
        if (type == null || type.equals("application/octet-stream")) {
            String guessed = URLConnection.guessContentTypeFromName(fileName);
            type = guessed == null ? "application/octet-stream" : guessed;
        }
        return type;
    }
}
