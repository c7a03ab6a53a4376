package com.emc.d2fs.services.destroy_service;

import com.emc.d2fs.models.destroyresult.Destroyresult;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of DestroyService.destroy.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "destroyresult" })
@XmlRootElement(name = "destroyResponse")
public class DestroyResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/destroyresult")
    protected Destroyresult destroyresult;

    public Destroyresult getDestroyresult() {
        return destroyresult;
    }

    public void setDestroyresult(Destroyresult value) {
        this.destroyresult = value;
    }
}
