package com.emc.d2fs.services.details_service;

import com.emc.d2fs.models.item.DocItems;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of DetailsService.getDetailContent: the detail items.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "docItems" })
@XmlRootElement(name = "getDetailContentResponse")
public class GetDetailContentResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/item")
    protected DocItems docItems;

    public DocItems getDocItems() {
        return docItems;
    }

    public void setDocItems(DocItems value) {
        this.docItems = value;
    }
}
