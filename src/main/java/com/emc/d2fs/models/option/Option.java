package com.emc.d2fs.models.option;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A choice of a list: its key, its displayed value, and whether it is selected or fixed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "option")
public class Option implements Serializable {

    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "key")
    protected String key;
    @XmlAttribute(name = "value")
    protected String value;
    @XmlAttribute(name = "selected")
    protected Boolean selected;
    @XmlAttribute(name = "fixed")
    protected Boolean fixed;

    public String getKey() {
        return key;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setSelected(Boolean value) {
        this.selected = value;
    }

    public void setFixed(Boolean value) {
        this.fixed = value;
    }

}
