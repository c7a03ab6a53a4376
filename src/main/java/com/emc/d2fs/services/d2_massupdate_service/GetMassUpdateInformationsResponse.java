package com.emc.d2fs.services.d2_massupdate_service;

import com.emc.d2fs.models.massupdateinformations.MassUpdateInformations;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of MassUpdateService.getInformations.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "massupdateinformations" })
@XmlRootElement(name = "getMassUpdateInformationsResponse")
public class GetMassUpdateInformationsResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/massupdateinformations")
    protected MassUpdateInformations massupdateinformations;

    public MassUpdateInformations getMassupdateinformations() {
        return massupdateinformations;
    }

    public void setMassupdateinformations(MassUpdateInformations value) {
        this.massupdateinformations = value;
    }
}
