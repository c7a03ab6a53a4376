package com.emc.d2fs.services.property_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of PropertyService.saveProperties: the XML result.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "xmlContent" })
@XmlRootElement(name = "savePropertiesResponse")
public class SavePropertiesResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement
    protected String xmlContent;

    public String getXmlContent() {
        return xmlContent;
    }

    public void setXmlContent(String value) {
        this.xmlContent = value;
    }
}
