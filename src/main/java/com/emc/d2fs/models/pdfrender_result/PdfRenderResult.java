package com.emc.d2fs.models.pdfrender_result;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of a PDF render test: the rendition id and whether the request was queued.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pdf_render_result")
public class PdfRenderResult implements Serializable {

    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;
    @XmlAttribute(name = "isQueued")
    protected boolean isQueued;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public boolean isIsQueued() {
        return isQueued;
    }

    public void setIsQueued(boolean value) {
        this.isQueued = value;
    }

}
