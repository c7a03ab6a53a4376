package com.emc.d2fs.services.d2_archive_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of ArchiveService.testExists.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "testExistsResponse")
public class TestExistsResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "exists")
    protected boolean exists;

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean value) {
        this.exists = value;
    }
}
