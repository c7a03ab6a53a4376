package com.emc.d2fs.models.node;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.rendering_options.RenderingOption;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A node of a tree (browser, workflows, dialogs...): its properties, its attributes and its child nodes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "node", propOrder = {
    "attributes",
    "renderingOptions",
    "attributeOptions",
    "nodes"
})
public class Node implements Serializable {

    private final static long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/attribute")
    protected List<Attribute> attributes;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/rendering_options")
    protected List<RenderingOption> renderingOptions;
    protected List<AttributeOptions> attributeOptions;
    protected List<Node> nodes;
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common", required = true)
    protected String id;
    @XmlAttribute(name = "label")
    protected String label;
    @XmlAttribute(name = "type")
    protected String type;
    @XmlAttribute(name = "icon")
    protected String icon;
    @XmlAttribute(name = "version")
    protected String version;
    @XmlAttribute(name = "locked")
    protected String locked;
    @XmlAttribute(name = "immutable")
    protected Boolean immutable;
    @XmlAttribute(name = "children")
    protected Boolean children;

    /** The live list of the attributes. */
    public List<Attribute> getAttributes() {
        if (attributes == null) {
            attributes = new ArrayList<Attribute>();
        }
        return this.attributes;
    }

    /** The live list of the rendering options. */
    public List<RenderingOption> getRenderingOptions() {
        if (renderingOptions == null) {
            renderingOptions = new ArrayList<RenderingOption>();
        }
        return this.renderingOptions;
    }

    /** The live list of the attribute options. */
    public List<AttributeOptions> getAttributeOptions() {
        if (attributeOptions == null) {
            attributeOptions = new ArrayList<AttributeOptions>();
        }
        return this.attributeOptions;
    }

    /** The live list of the child nodes. */
    public List<Node> getNodes() {
        if (nodes == null) {
            nodes = new ArrayList<Node>();
        }
        return this.nodes;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String value) {
        this.icon = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public String getLocked() {
        return locked;
    }

    public void setLocked(String value) {
        this.locked = value;
    }

    public Boolean isImmutable() {
        return immutable;
    }

    public void setImmutable(Boolean value) {
        this.immutable = value;
    }

    public void setChildren(Boolean value) {
        this.children = value;
    }

}
