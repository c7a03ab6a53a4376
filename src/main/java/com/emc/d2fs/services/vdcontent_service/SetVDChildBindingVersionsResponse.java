package com.emc.d2fs.services.vdcontent_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of VDContentService.setVDChildBindingVersions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "setVDChildBindingVersionsResponse")
public class SetVDChildBindingVersionsResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "success")
    protected boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean value) {
        this.success = value;
    }
}
