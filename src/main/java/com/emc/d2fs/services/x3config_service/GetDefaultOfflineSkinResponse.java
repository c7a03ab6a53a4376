package com.emc.d2fs.services.x3config_service;

import com.emc.d2fs.models.x3_skin.X3Skin;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of X3ConfigService.getDefaultOfflineSkin.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "skin" })
@XmlRootElement(name = "getDefaultOfflineSkinResponse")
public class GetDefaultOfflineSkinResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/x3_skin")
    protected X3Skin skin;

    public X3Skin getSkin() {
        return skin;
    }

    public void setSkin(X3Skin value) {
        this.skin = value;
    }
}
