package com.emc.d2fs.services.creation_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of CreationService.hasAttachments.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "hasAttachmentsResponse")
public class HasAttachmentsResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "attachments", required = true)
    protected boolean attachments;

    public boolean isAttachments() {
        return attachments;
    }

    public void setAttachments(boolean value) {
        this.attachments = value;
    }
}
