package com.emc.d2fs.services.browser_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of BrowserService.getBrowserFacetContent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context" })
@XmlRootElement(name = "getBrowserFacetContentRequest")
public class GetBrowserFacetContentRequest implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;
    @XmlAttribute(name = "contentTypeName", required = true)
    protected String contentTypeName;
    @XmlAttribute(name = "facetName")
    protected String facetName;
    @XmlAttribute(name = "facetValue")
    protected String facetValue;
    @XmlAttribute(name = "resetFacetName")
    protected String resetFacetName;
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

    public String getFacetName() {
        return facetName;
    }

    public void setFacetName(String value) {
        this.facetName = value;
    }

    public String getFacetValue() {
        return facetValue;
    }

    public void setFacetValue(String value) {
        this.facetValue = value;
    }

    public String getResetFacetName() {
        return resetFacetName;
    }

    public void setResetFacetName(String value) {
        this.resetFacetName = value;
    }

    public String getCheckChildren() {
        return checkChildren;
    }

    public void setCheckChildren(String value) {
        this.checkChildren = value;
    }
}
