package com.emc.d2fs.services.locate_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of LocateService.locateForBreadCrumb.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "getLocationForBreadCrumbResponse")
public class GetLocationForBreadCrumbResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "pathInfos")
    protected String pathInfos;

    public String getPathInfos() {
        return pathInfos;
    }

    public void setPathInfos(String value) {
        this.pathInfos = value;
    }
}
