package com.emc.d2fs.services.d2_linked_document_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of LinkedDocumentService.getLinksCount.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "getLinksCountResponse")
public class GetLinksCountResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "count")
    protected Integer count;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer value) {
        this.count = value;
    }
}
