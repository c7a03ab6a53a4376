package com.emc.d2fs.services.creation_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of CreationService.isNoContentAuthorized.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "isNoContentAuthorizedResponse")
public class IsNoContentAuthorizedResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "noContent", required = true)
    protected boolean noContent;

    public boolean isNoContent() {
        return noContent;
    }

    public void setNoContent(boolean value) {
        this.noContent = value;
    }
}
