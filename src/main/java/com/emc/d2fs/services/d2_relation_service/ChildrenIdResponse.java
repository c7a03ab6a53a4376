package com.emc.d2fs.services.d2_relation_service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of RelationService.childrenId: the ids of the children.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "childrenId" })
@XmlRootElement(name = "childrenIdResponse")
public class ChildrenIdResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    protected List<String> childrenId;

    public List<String> getChildrenId() {
        if (childrenId == null) {
            childrenId = new ArrayList<String>();
        }
        return this.childrenId;
    }
}
