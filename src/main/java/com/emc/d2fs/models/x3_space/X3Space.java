package com.emc.d2fs.models.x3_space;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An X3 space: its config name, label, description, lock, skin, xml content and preview image.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "x3_space", propOrder = {
        "spacePreviewData"
})
public class X3Space implements Serializable {

    private final static long serialVersionUID = 1L;
    protected byte[] spacePreviewData;
    @XmlAttribute(name = "spaceConfigName")
    protected String spaceConfigName;
    @XmlAttribute(name = "spaceLabel")
    protected String spaceLabel;
    @XmlAttribute(name = "spaceDescription")
    protected String spaceDescription;
    @XmlAttribute(name = "locked")
    protected boolean locked;
    @XmlAttribute(name = "spaceXml")
    protected String spaceXml;
    @XmlAttribute(name = "spacePreviewMime")
    protected String spacePreviewMime;
    @XmlAttribute(name = "skinConfigName")
    protected String skinConfigName;

    public byte[] getSpacePreviewData() {
        return spacePreviewData;
    }

    public void setSpacePreviewData(byte[] value) {
        this.spacePreviewData = value;
    }

    public String getSpaceConfigName() {
        return spaceConfigName;
    }

    public void setSpaceConfigName(String value) {
        this.spaceConfigName = value;
    }

    public String getSpaceLabel() {
        return spaceLabel;
    }

    public void setSpaceLabel(String value) {
        this.spaceLabel = value;
    }

    public String getSpaceDescription() {
        return spaceDescription;
    }

    public void setSpaceDescription(String value) {
        this.spaceDescription = value;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean value) {
        this.locked = value;
    }

    public String getSpaceXml() {
        return spaceXml;
    }

    public void setSpaceXml(String value) {
        this.spaceXml = value;
    }

    public String getSpacePreviewMime() {
        return spacePreviewMime;
    }

    public void setSpacePreviewMime(String value) {
        this.spacePreviewMime = value;
    }

    public String getSkinConfigName() {
        return skinConfigName;
    }

    public void setSkinConfigName(String value) {
        this.skinConfigName = value;
    }

}
