package com.emc.d2fs.services.content_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of ContentService.getMultiContent: one content a context.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "contexts" })
@XmlRootElement(name = "getMultiContentRequest")
public class GetMultiContentRequest implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context")
    protected List<Context> contexts;
    @XmlAttribute(name = "contentTypeName", required = true)
    protected String contentTypeName;
    @XmlAttribute(name = "viewMode")
    protected String viewMode;

    public List<Context> getContexts() {
        if (contexts == null) {
            contexts = new ArrayList<Context>();
        }
        return this.contexts;
    }

    public String getContentTypeName() {
        return contentTypeName;
    }

    public void setContentTypeName(String value) {
        this.contentTypeName = value;
    }

    public String getViewMode() {
        return viewMode;
    }

    public void setViewMode(String value) {
        this.viewMode = value;
    }
}
