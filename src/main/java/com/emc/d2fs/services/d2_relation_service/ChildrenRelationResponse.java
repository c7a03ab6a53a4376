package com.emc.d2fs.services.d2_relation_service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of RelationService.childRelations: the ids of the relations to the children.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "childrenRelations" })
@XmlRootElement(name = "childrenRelationResponse")
public class ChildrenRelationResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    protected List<String> childrenRelations;

    public List<String> getChildrenRelations() {
        if (childrenRelations == null) {
            childrenRelations = new ArrayList<String>();
        }
        return this.childrenRelations;
    }
}
