package com.emc.d2fs.models.preference;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One column of a column preference: attribute name, label, width, data type,
 * sort direction and whether it is fixed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "column")
public class Column implements Serializable {

    private final static long serialVersionUID = 1L;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "label")
    protected String label;
    @XmlAttribute(name = "width")
    protected Integer width;
    @XmlAttribute(name = "type")
    protected int type;
    @XmlAttribute(name = "direction")
    protected String direction;
    @XmlAttribute(name = "fixed")
    protected Boolean fixed;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer value) {
        this.width = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int value) {
        this.type = value;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String value) {
        this.direction = value;
    }

    public Boolean isFixed() {
        return fixed;
    }

    public void setFixed(Boolean value) {
        this.fixed = value;
    }

}
