package com.emc.d2fs.services.x3config_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of X3ConfigService.fetchSpaceXmlContent: the XML of the space.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "spaceXmlContent" })
@XmlRootElement(name = "fetchSpaceXmlContentResponse")
public class FetchSpaceXmlContentResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement
    protected String spaceXmlContent;

    public String getSpaceXmlContent() {
        return spaceXmlContent;
    }

    public void setSpaceXmlContent(String value) {
        this.spaceXmlContent = value;
    }
}
