package com.emc.d2fs.models.item;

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
 * An entry of a document list: its properties, its attributes (the columns) and its rendering options.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "item", propOrder = {
    "attributes",
    "renderingOptions"
})
public class Item implements Serializable {

    private final static long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/attribute")
    protected List<Attribute> attributes;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/rendering_options")
    protected List<RenderingOption> renderingOptions;
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common", required = true)
    protected String id;
    @XmlAttribute(name = "type")
    protected String type;
    @XmlAttribute(name = "icon")
    protected String icon;
    @XmlAttribute(name = "locked")
    protected String locked;
    @XmlAttribute(name = "style")
    protected String style;
    @XmlAttribute(name = "thumbnail")
    protected String thumbnail;
    @XmlAttribute(name = "version")
    protected String version;
    @XmlAttribute(name = "selected")
    protected Boolean selected;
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

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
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

    public String getLocked() {
        return locked;
    }

    public void setLocked(String value) {
        this.locked = value;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String value) {
        this.style = value;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String value) {
        this.thumbnail = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public void setSelected(Boolean value) {
        this.selected = value;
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
