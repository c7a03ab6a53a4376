package com.emc.d2fs.models.attribute;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A named value of an object or a parameter, with its DFC data type (IDfAttr.DF_*), the pattern of a
 * formatted value and, for a time, the value in milliseconds.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attribute")
public class Attribute implements Serializable {

    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "value")
    protected String value;
    @XmlAttribute(name = "type", required = true)
    protected int type;
    @XmlAttribute(name = "format")
    protected String format;
    @XmlAttribute(name = "isRepeating")
    protected Boolean isRepeating;
    @XmlAttribute(name = "isSearchable")
    protected Boolean isSearchable;
    @XmlAttribute(name = "time")
    protected Long time;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int value) {
        this.type = value;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String value) {
        this.format = value;
    }

    public Boolean isIsRepeating() {
        return isRepeating;
    }

    public void setIsRepeating(Boolean value) {
        this.isRepeating = value;
    }

    public Boolean isIsSearchable() {
        return isSearchable;
    }

    public void setIsSearchable(Boolean value) {
        this.isSearchable = value;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long value) {
        this.time = value;
    }

}
