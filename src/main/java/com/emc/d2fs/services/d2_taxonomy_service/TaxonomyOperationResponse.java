package com.emc.d2fs.services.d2_taxonomy_service;

import com.emc.d2fs.models.taxonomy_operation.TaxonomyOperationResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="results" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"results"})
@XmlRootElement(name = "taxonomyOperationResponse")
public class TaxonomyOperationResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(required = true)
    protected List<TaxonomyOperationResult> results;

    /**
     * Gets the value of the results property.
     * <p/>
     * <p/>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getResults().add(newItem);
     * </pre>
     * <p/>
     * <p/>
     * <p/>
     * Objects of the following type(s) are allowed in the list
     * {@link TaxonomyOperationResult }
     *
     * @return
     *         The value of the results property.
     */
    public List<TaxonomyOperationResult> getResults() {
        if (this.results == null) {
            this.results = new ArrayList<TaxonomyOperationResult>();
        }
        return this.results;
    }

}
