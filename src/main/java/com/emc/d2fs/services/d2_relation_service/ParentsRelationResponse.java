package com.emc.d2fs.services.d2_relation_service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of RelationService.parentRelations: the ids of the relations to the parents.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "parentRelations" })
@XmlRootElement(name = "parentsRelationResponse")
public class ParentsRelationResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    protected List<String> parentRelations;

    public List<String> getParentRelations() {
        if (parentRelations == null) {
            parentRelations = new ArrayList<String>();
        }
        return this.parentRelations;
    }
}
