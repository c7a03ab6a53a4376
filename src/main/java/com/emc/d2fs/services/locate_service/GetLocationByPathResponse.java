package com.emc.d2fs.services.locate_service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of LocateService.locateByPath: the path items.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "pathItems" })
@XmlRootElement(name = "getLocationByPathResponse")
public class GetLocationByPathResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    protected List<String> pathItems;

    public List<String> getPathItems() {
        if (pathItems == null) {
            pathItems = new ArrayList<String>();
        }
        return this.pathItems;
    }
}
