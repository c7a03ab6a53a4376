package com.emc.d2fs.services.property_service;

import com.emc.d2fs.models.dump.Dump;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of PropertyService.dump: the object's dump.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "dump" })
@XmlRootElement(name = "dumpResponse")
public class DumpResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/dump")
    protected Dump dump;

    public Dump getDump() {
        return dump;
    }

    public void setDump(Dump value) {
        this.dump = value;
    }
}
