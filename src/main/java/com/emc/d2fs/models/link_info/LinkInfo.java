package com.emc.d2fs.models.link_info;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A linked document configuration entry.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "link_info")
public class LinkInfo implements Serializable {

    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "linkType")
    protected String linkType;
    @XmlAttribute(name = "relationName")
    protected String relationName;
    @XmlAttribute(name = "creationProfile")
    protected String creationProfile;
    @XmlAttribute(name = "warningMessage")
    protected String warningMessage;
    @XmlAttribute(name = "linkRequired")
    protected boolean linkRequired;
    @XmlAttribute(name = "linkSilent")
    protected boolean linkSilent;

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String value) {
        this.linkType = value;
    }

    public String getRelationName() {
        return relationName;
    }

    public void setRelationName(String value) {
        this.relationName = value;
    }

    public String getCreationProfile() {
        return creationProfile;
    }

    public void setCreationProfile(String value) {
        this.creationProfile = value;
    }

    public String getWarningMessage() {
        return warningMessage;
    }

    public void setWarningMessage(String value) {
        this.warningMessage = value;
    }

    public boolean isLinkRequired() {
        return linkRequired;
    }

    public void setLinkRequired(boolean value) {
        this.linkRequired = value;
    }

    public boolean isLinkSilent() {
        return linkSilent;
    }

    public void setLinkSilent(boolean value) {
        this.linkSilent = value;
    }

}
