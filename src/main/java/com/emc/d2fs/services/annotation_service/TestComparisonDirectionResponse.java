package com.emc.d2fs.services.annotation_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of AnnotationService.testComparisonDirection.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "testComparisonDirectionResponse")
public class TestComparisonDirectionResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "fromIdNewerThanToId", required = true)
    protected boolean fromIdNewerThanToId;

    public boolean isFromIdNewerThanToId() {
        return fromIdNewerThanToId;
    }

    public void setFromIdNewerThanToId(boolean value) {
        this.fromIdNewerThanToId = value;
    }
}
