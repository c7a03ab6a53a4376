package com.emc.d2fs.services.d2_dictionary_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of DictionaryService.exportDictionary: the exported file and the dictionary name.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "data" })
@XmlRootElement(name = "dictionaryExportResponse")
public class DictionaryExportResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(required = true)
    protected MtomAttachmentType data;
    @XmlAttribute(name = "name")
    protected String name;

    public MtomAttachmentType getData() {
        return data;
    }

    public void setData(MtomAttachmentType value) {
        this.data = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
