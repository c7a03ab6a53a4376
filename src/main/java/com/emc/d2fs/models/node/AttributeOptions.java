package com.emc.d2fs.models.node;

import com.emc.d2fs.models.attribute.Attribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The options (as attributes) that go with one attribute of a node, named by attributeName.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attributeOptions", propOrder = {
    "attributes"
})
public class AttributeOptions implements Serializable {

    private final static long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/attribute")
    protected List<Attribute> attributes;
    @XmlAttribute(name = "attributeName")
    protected String attributeName;

    /** The live list of the options. */
    public List<Attribute> getAttributes() {
        if (attributes == null) {
            attributes = new ArrayList<Attribute>();
        }
        return this.attributes;
    }

    public void setAttributeName(String value) {
        this.attributeName = value;
    }

}
