package com.emc.d2fs.services.x3config_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of X3ConfigService.getDownload*LocationForMachine.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "getDownloadLocationsResponse")
public class GetDownloadLocationsResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "locationView")
    protected String locationView;
    @XmlAttribute(name = "locationCheckout")
    protected String locationCheckout;

    public String getLocationView() {
        return locationView;
    }

    public void setLocationView(String value) {
        this.locationView = value;
    }

    public String getLocationCheckout() {
        return locationCheckout;
    }

    public void setLocationCheckout(String value) {
        this.locationCheckout = value;
    }
}
