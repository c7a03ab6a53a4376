package com.emc.d2fs.services.content_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of ContentService.getContent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context" })
@XmlRootElement(name = "getContentRequest")
public class GetContentRequest implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;
    @XmlAttribute(name = "contentTypeName", required = true)
    protected String contentTypeName;
    @XmlAttribute(name = "viewMode")
    protected String viewMode;
    @XmlAttribute(name = "checkChildren")
    protected String checkChildren;

    public Context getContext() {
        return context;
    }

    public void setContext(Context value) {
        this.context = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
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

    public String getCheckChildren() {
        return checkChildren;
    }

    public void setCheckChildren(String value) {
        this.checkChildren = value;
    }
}
