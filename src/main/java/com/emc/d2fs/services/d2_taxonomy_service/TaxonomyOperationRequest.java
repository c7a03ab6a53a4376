package com.emc.d2fs.services.d2_taxonomy_service;

import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.taxonomy_operation.TaxonomyOperation;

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
 * Request of TaxonomyService.performOperations: the taxonomy and its operations.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "operations" })
@XmlRootElement(name = "taxonomyOperationRequest")
public class TaxonomyOperationRequest implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;
    @XmlAttribute(name = "taxonomyName")
    protected String taxonomyName;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/taxonomy_operation")
    protected List<TaxonomyOperation> operations;

    public Context getContext() {
        return context;
    }

    public void setContext(Context value) {
        this.context = value;
    }

    public String getTaxonomyName() {
        return taxonomyName;
    }

    public void setTaxonomyName(String value) {
        this.taxonomyName = value;
    }

    public List<TaxonomyOperation> getOperations() {
        if (operations == null) {
            operations = new ArrayList<TaxonomyOperation>();
        }
        return this.operations;
    }
}
