package com.emc.d2fs.services.d2_dictionary_service;

import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.dictionary_operation.DictionaryOperation;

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
 * Request of DictionaryService.performOperations: the dictionary and its operations.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "operations" })
@XmlRootElement(name = "dictionaryOperationRequest")
public class DictionaryOperationRequest implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;
    @XmlAttribute(name = "dictionaryName")
    protected String dictionaryName;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/dictionary_operation")
    protected List<DictionaryOperation> operations;

    public Context getContext() {
        return context;
    }

    public void setContext(Context value) {
        this.context = value;
    }

    public String getDictionaryName() {
        return dictionaryName;
    }

    public void setDictionaryName(String value) {
        this.dictionaryName = value;
    }

    public List<DictionaryOperation> getOperations() {
        if (operations == null) {
            operations = new ArrayList<DictionaryOperation>();
        }
        return this.operations;
    }
}
