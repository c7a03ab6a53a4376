package com.emc.d2fs.services.vdcontent_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of VDContentService.insertInheritedComponent: what the service returns.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "insertVDInheritedComponentResponse")
public class InsertVDInheritedComponentResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "success")
    protected String success;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String value) {
        this.success = value;
    }
}
