package com.emc.d2fs.services.vdcontent_service;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of VDContentService.insertInheritedComponent: the virtual document, the VD template, the
 * inherited component and whether to override an existing one.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "attributes" })
@XmlRootElement(name = "insertVDInheritedComponentRequest")
public class InsertVDInheritedComponentRequest implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;
    @XmlAttribute(name = "srcVdId")
    protected String srcVdId;
    @XmlAttribute(name = "vdTemplateName")
    protected String vdTemplateName;
    @XmlAttribute(name = "inheritedComponentId")
    protected String inheritedComponentId;
    @XmlAttribute(name = "overrideExistingComponent")
    protected boolean overrideExistingComponent;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/attribute")
    protected List<Attribute> attributes;

    public Context getContext() {
        return context;
    }

    public void setContext(Context value) {
        this.context = value;
    }

    public String getSrcVdId() {
        return srcVdId;
    }

    public void setSrcVdId(String value) {
        this.srcVdId = value;
    }

    public String getVdTemplateName() {
        return vdTemplateName;
    }

    public void setVdTemplateName(String value) {
        this.vdTemplateName = value;
    }

    public String getInheritedComponentId() {
        return inheritedComponentId;
    }

    public void setInheritedComponentId(String value) {
        this.inheritedComponentId = value;
    }

    public boolean isOverrideExistingComponent() {
        return overrideExistingComponent;
    }

    public void setOverrideExistingComponent(boolean value) {
        this.overrideExistingComponent = value;
    }

    public List<Attribute> getAttributes() {
        if (attributes == null) {
            attributes = new ArrayList<Attribute>();
        }
        return this.attributes;
    }
}
