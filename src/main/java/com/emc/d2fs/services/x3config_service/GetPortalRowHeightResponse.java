package com.emc.d2fs.services.x3config_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of X3ConfigService.getPortalRowHeight.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "getPortalRowHeightResponse")
public class GetPortalRowHeightResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "portalRowHeight")
    protected String portalRowHeight;

    public String getPortalRowHeight() {
        return portalRowHeight;
    }

    public void setPortalRowHeight(String value) {
        this.portalRowHeight = value;
    }
}
