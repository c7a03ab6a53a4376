package com.emc.d2fs.services.download_service;

import com.emc.d2fs.models.attribute.Attribute;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of DownloadService.getFileInfo.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "fileInfo" })
@XmlRootElement(name = "getFileInfoResponse")
public class GetFileInfoResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/attribute")
    protected Attribute fileInfo;

    public Attribute getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(Attribute value) {
        this.fileInfo = value;
    }
}
