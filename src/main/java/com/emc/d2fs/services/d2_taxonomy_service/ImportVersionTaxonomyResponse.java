package com.emc.d2fs.services.d2_taxonomy_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of TaxonomyService.importVersionTaxonomy.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "importVersionTaxonomyResponse")
public class ImportVersionTaxonomyResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "result")
    protected String result;

    public String getResult() {
        return result;
    }

    public void setResult(String value) {
        this.result = value;
    }
}
