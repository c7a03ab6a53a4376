package com.emc.d2fs.models.common;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A named binary content with its mime type (e.g. an X3 image).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "data_handler", propOrder = {
    "data"
})
public class DataHandler implements Serializable {

    private final static long serialVersionUID = 1L;
    protected byte[] data;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "mime")
    protected String mime;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String value) {
        this.mime = value;
    }

}
