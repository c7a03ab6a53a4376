package com.emc.d2fs.services.x3config_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of X3ConfigService.getPortalMenuWidth.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "getPortalMenuWidthResponse")
public class GetPortalMenuWidthResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "portalMenuWidth", required = true)
    protected int portalMenuWidth;

    public int getPortalMenuWidth() {
        return portalMenuWidth;
    }

    public void setPortalMenuWidth(int value) {
        this.portalMenuWidth = value;
    }
}
