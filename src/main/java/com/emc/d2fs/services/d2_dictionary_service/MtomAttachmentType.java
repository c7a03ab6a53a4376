package com.emc.d2fs.services.d2_dictionary_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlMimeType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Binary content sent as an MTOM attachment (base64 inline when MTOM is off): the exported dictionary file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MtomAttachmentType")
public class MtomAttachmentType implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlValue
    @XmlMimeType("application/octet-stream")
    protected byte[] value;

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }
}
