package com.emc.d2fs.services.x3config_service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of X3ConfigService.getUserLastSpaces.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "spaceXmlContent" })
@XmlRootElement(name = "getUserLastSpacesResponse")
public class GetUserLastSpacesResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    protected List<String> spaceXmlContent;

    public List<String> getSpaceXmlContent() {
        if (spaceXmlContent == null) {
            spaceXmlContent = new ArrayList<String>();
        }
        return this.spaceXmlContent;
    }
}
