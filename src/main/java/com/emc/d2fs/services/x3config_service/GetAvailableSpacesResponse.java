package com.emc.d2fs.services.x3config_service;

import com.emc.d2fs.models.x3_space.X3Space;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of X3ConfigService.getAvailableSpaces.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "x3Space" })
@XmlRootElement(name = "getAvailableSpacesResponse")
public class GetAvailableSpacesResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/x3_space")
    protected List<X3Space> x3Space;

    public List<X3Space> getX3Space() {
        if (x3Space == null) {
            x3Space = new ArrayList<X3Space>();
        }
        return this.x3Space;
    }
}
