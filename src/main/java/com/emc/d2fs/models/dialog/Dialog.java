package com.emc.d2fs.models.dialog;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A D2 dialog: its type and its XML content (plain or gzipped).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dialog", propOrder = {
    "xmlData"
})
public class Dialog implements Serializable {

    private final static long serialVersionUID = 1L;
    protected byte[] xmlData;
    @XmlAttribute(name = "type")
    protected String type;
    @XmlAttribute(name = "xmlContent")
    protected String xmlContent;
    @XmlAttribute(name = "value")
    protected String value;

    public byte[] getXmlData() {
        return xmlData;
    }

    public void setXmlData(byte[] value) {
        this.xmlData = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getXmlContent() {
        return xmlContent;
    }

    public void setXmlContent(String value) {
        this.xmlContent = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
