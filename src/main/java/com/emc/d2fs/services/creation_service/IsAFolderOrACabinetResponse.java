package com.emc.d2fs.services.creation_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of CreationService.isAFolderOrACabinet.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "isAFolderOrACabinetResponse")
public class IsAFolderOrACabinetResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "aFolderOrACabinet", required = true)
    protected boolean aFolderOrACabinet;

    public boolean isAFolderOrACabinet() {
        return aFolderOrACabinet;
    }

    public void setAFolderOrACabinet(boolean value) {
        this.aFolderOrACabinet = value;
    }
}
