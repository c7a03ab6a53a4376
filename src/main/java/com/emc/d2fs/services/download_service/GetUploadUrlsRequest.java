package com.emc.d2fs.services.download_service;

import com.emc.d2fs.models.attribute.Attribute;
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
 * Request of DownloadService.getUploadUrls: the base url of the links and the upload parameters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "attributes" })
@XmlRootElement(name = "getUploadUrlsRequest")
public class GetUploadUrlsRequest implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;
    @XmlAttribute(name = "baseUrl")
    protected String baseUrl;
    @XmlAttribute(name = "objectId")
    protected String objectId;
    @XmlAttribute(name = "formatName")
    protected String formatName;
    @XmlAttribute(name = "eventName")
    protected String eventName;
    @XmlAttribute(name = "pageNumber")
    protected String pageNumber;
    @XmlAttribute(name = "pageModifier")
    protected String pageModifier;
    @XmlAttribute(name = "configName")
    protected String configName;
    @XmlAttribute(name = "linkId")
    protected String linkId;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/attribute")
    protected List<Attribute> attributes;

    public Context getContext() {
        return context;
    }

    public void setContext(Context value) {
        this.context = value;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String value) {
        this.baseUrl = value;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String value) {
        this.objectId = value;
    }

    public String getFormatName() {
        return formatName;
    }

    public void setFormatName(String value) {
        this.formatName = value;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String value) {
        this.eventName = value;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String value) {
        this.pageNumber = value;
    }

    public String getPageModifier() {
        return pageModifier;
    }

    public void setPageModifier(String value) {
        this.pageModifier = value;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String value) {
        this.configName = value;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String value) {
        this.linkId = value;
    }

    public List<Attribute> getAttributes() {
        if (attributes == null) {
            attributes = new ArrayList<Attribute>();
        }
        return this.attributes;
    }
}
