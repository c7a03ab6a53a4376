package com.emc.d2fs.models.workflow_details;

import com.emc.d2fs.models.attribute.Attribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The details of a task: its subject and instructions, as attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "workflowDetails", propOrder = {
    "attributes"
})
public class WorkflowDetails implements Serializable
{

    private final static long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/attribute")
    protected List<Attribute> attributes;

    public List<Attribute> getAttributes() {
        if (attributes == null) {
            attributes = new ArrayList<Attribute>();
        }
        return this.attributes;
    }

}
