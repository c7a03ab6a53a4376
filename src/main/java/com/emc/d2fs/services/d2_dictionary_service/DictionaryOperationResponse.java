package com.emc.d2fs.services.d2_dictionary_service;

import com.emc.d2fs.models.dictionary_operation.DictionaryOperationResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of DictionaryService.performOperations: one result an operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "results" })
@XmlRootElement(name = "dictionaryOperationResponse")
public class DictionaryOperationResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/dictionary_operation")
    protected List<DictionaryOperationResult> results;

    public List<DictionaryOperationResult> getResults() {
        if (results == null) {
            results = new ArrayList<DictionaryOperationResult>();
        }
        return this.results;
    }
}
