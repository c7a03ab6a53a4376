package com.emc.d2fs.services.x3config_service;

import com.emc.d2fs.models.x3_skin.X3Skin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of X3ConfigService.getAvailableSkins.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "x3Skin" })
@XmlRootElement(name = "getAvailableSkinsResponse")
public class GetAvailableSkinsResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/x3_skin")
    protected List<X3Skin> x3Skin;

    public List<X3Skin> getX3Skin() {
        if (x3Skin == null) {
            x3Skin = new ArrayList<X3Skin>();
        }
        return this.x3Skin;
    }
}
