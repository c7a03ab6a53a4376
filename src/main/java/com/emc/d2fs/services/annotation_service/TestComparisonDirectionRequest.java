package com.emc.d2fs.services.annotation_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of AnnotationService.testComparisonDirection: the two versions compared.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context" })
@XmlRootElement(name = "testComparisonDirectionRequest")
public class TestComparisonDirectionRequest implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;
    @XmlAttribute(name = "fromId")
    protected String fromId;
    @XmlAttribute(name = "toId")
    protected String toId;

    public Context getContext() {
        return context;
    }

    public void setContext(Context value) {
        this.context = value;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String value) {
        this.fromId = value;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String value) {
        this.toId = value;
    }
}
