package com.emc.d2fs.services.sendmail_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of SendmailService.sendMail: the objects, the recipients, the subject, the message (an element:
 * it may hold line breaks), whether to attach the files and in which format.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "objIds", "recipients", "message" })
@XmlRootElement(name = "sendmailRequest")
public class SendmailRequest implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;
    protected List<String> objIds;
    protected List<String> recipients;
    @XmlAttribute(name = "subject")
    protected String subject;
    @XmlElement
    protected String message;
    @XmlAttribute(name = "attachFile")
    protected boolean attachFile;
    @XmlAttribute(name = "preferredFormat")
    protected String preferredFormat;

    public Context getContext() {
        return context;
    }

    public void setContext(Context value) {
        this.context = value;
    }

    public List<String> getObjIds() {
        if (objIds == null) {
            objIds = new ArrayList<String>();
        }
        return this.objIds;
    }

    public List<String> getRecipients() {
        if (recipients == null) {
            recipients = new ArrayList<String>();
        }
        return this.recipients;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String value) {
        this.subject = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

    public boolean isAttachFile() {
        return attachFile;
    }

    public void setAttachFile(boolean value) {
        this.attachFile = value;
    }

    public String getPreferredFormat() {
        return preferredFormat;
    }

    public void setPreferredFormat(String value) {
        this.preferredFormat = value;
    }
}
