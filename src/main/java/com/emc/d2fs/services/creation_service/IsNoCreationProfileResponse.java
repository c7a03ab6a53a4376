package com.emc.d2fs.services.creation_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of CreationService.isNoCreationProfile.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "isNoCreationProfileResponse")
public class IsNoCreationProfileResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "noCreationProfile", required = true)
    protected boolean noCreationProfile;

    public boolean isNoCreationProfile() {
        return noCreationProfile;
    }

    public void setNoCreationProfile(boolean value) {
        this.noCreationProfile = value;
    }
}
