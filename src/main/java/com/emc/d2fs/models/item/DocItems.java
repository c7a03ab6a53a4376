package com.emc.d2fs.models.item;

import com.emc.d2fs.models.preference.ColumnPreference;
import com.emc.d2fs.models.repository.Repository;
import com.emc.d2fs.models.workflow_details.WorkflowDetails;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A document list: the container (upper item), its items, the column preference, the repository and the
 * call uid (multi-repository lists), the workflow details (task details), and the total count of items.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "docItems", propOrder = {
    "upperItem",
    "items",
    "columnPreference",
    "repository",
    "workflowDetails"
})
public class DocItems implements Serializable {

    private final static long serialVersionUID = 1L;
    protected Item upperItem;
    protected List<Item> items;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/preference")
    protected ColumnPreference columnPreference;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/repository")
    protected Repository repository;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/workflow_details")
    protected WorkflowDetails workflowDetails;
    @XmlAttribute(name = "count")
    protected Integer count;
    @XmlAttribute(name = "uid")
    protected String uid;

    public Item getUpperItem() {
        return upperItem;
    }

    public void setUpperItem(Item value) {
        this.upperItem = value;
    }

    /** The live list of the items. */
    public List<Item> getItems() {
        if (items == null) {
            items = new ArrayList<Item>();
        }
        return this.items;
    }

    public void setColumnPreference(ColumnPreference value) {
        this.columnPreference = value;
    }

    public void setRepository(Repository value) {
        this.repository = value;
    }

    public void setWorkflowDetails(WorkflowDetails value) {
        this.workflowDetails = value;
    }

    public void setCount(Integer value) {
        this.count = value;
    }

    public void setUid(String value) {
        this.uid = value;
    }

}
