package com.emc.d2fs.models.template;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A creation template offered to the user, with its preview.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "template")
public class Template implements Serializable {

    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;
    @XmlAttribute(name = "label")
    protected String label;
    @XmlAttribute(name = "description")
    protected String description;
    @XmlAttribute(name = "previewMime")
    protected String previewMime;
    @XmlAttribute(name = "previewUrl")
    protected String previewUrl;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public String getPreviewMime() {
        return previewMime;
    }

    public void setPreviewMime(String value) {
        this.previewMime = value;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String value) {
        this.previewUrl = value;
    }

}
