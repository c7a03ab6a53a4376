package com.emc.d2fs.services.x3config_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of X3ConfigService.getPortalMenuPosition.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "getPortalMenuPositionResponse")
public class GetPortalMenuPositionResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "portalMenuPosition")
    protected String portalMenuPosition;

    public String getPortalMenuPosition() {
        return portalMenuPosition;
    }

    public void setPortalMenuPosition(String value) {
        this.portalMenuPosition = value;
    }
}
