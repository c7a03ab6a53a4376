package com.emc.d2fs.services.d2_dictionary_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.activation.DataHandler;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlMimeType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of DictionaryService.importDictionary: the file (MTOM) and how to read it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "file" })
@XmlRootElement(name = "dictionaryImportRequest")
public class DictionaryImportRequest implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;
    @XmlElement(required = true)
    @XmlMimeType("application/octet-stream")
    protected DataHandler file;
    @XmlAttribute(name = "dictionaryName")
    protected String dictionaryName;
    @XmlAttribute(name = "format")
    protected String format;
    @XmlAttribute(name = "separator")
    protected String separator;

    public Context getContext() {
        return context;
    }

    public void setContext(Context value) {
        this.context = value;
    }

    public DataHandler getFile() {
        return file;
    }

    public void setFile(DataHandler value) {
        this.file = value;
    }

    public String getDictionaryName() {
        return dictionaryName;
    }

    public void setDictionaryName(String value) {
        this.dictionaryName = value;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String value) {
        this.format = value;
    }

    public String getSeparator() {
        return separator;
    }

    public void setSeparator(String value) {
        this.separator = value;
    }
}
