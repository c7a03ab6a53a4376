package com.emc.d2fs.services.centerstage_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of CenterstageService.addComment: the id of the comment.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "addCenterstageCommentResponse")
public class AddCenterstageCommentResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "objectId")
    protected String objectId;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String value) {
        this.objectId = value;
    }
}
