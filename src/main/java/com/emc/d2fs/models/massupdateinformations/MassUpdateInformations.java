package com.emc.d2fs.models.massupdateinformations;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * What a mass update will change.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "massUpdateInformations", propOrder = {
    "updatedIds"
})
public class MassUpdateInformations implements Serializable {

    private final static long serialVersionUID = 1L;
    protected List<String> updatedIds;
    @XmlAttribute(name = "nonUpdatedNames")
    protected String nonUpdatedNames;
    @XmlAttribute(name = "nonUpdatedCount")
    protected int nonUpdatedCount;
    @XmlAttribute(name = "partiallyUpdatedNames")
    protected String partiallyUpdatedNames;
    @XmlAttribute(name = "partiallyUpdatedCount")
    protected int partiallyUpdatedCount;
    @XmlAttribute(name = "updatedCount")
    protected int updatedCount;
    @XmlAttribute(name = "warningMessage")
    protected String warningMessage;

    /** Live list (no setter): add items with getUpdatedIds().add(item). */
    public List<String> getUpdatedIds() {
        if (updatedIds == null) {
            updatedIds = new ArrayList<String>();
        }
        return this.updatedIds;
    }

    public String getNonUpdatedNames() {
        return nonUpdatedNames;
    }

    public void setNonUpdatedNames(String value) {
        this.nonUpdatedNames = value;
    }

    public int getNonUpdatedCount() {
        return nonUpdatedCount;
    }

    public void setNonUpdatedCount(int value) {
        this.nonUpdatedCount = value;
    }

    public String getPartiallyUpdatedNames() {
        return partiallyUpdatedNames;
    }

    public void setPartiallyUpdatedNames(String value) {
        this.partiallyUpdatedNames = value;
    }

    public int getPartiallyUpdatedCount() {
        return partiallyUpdatedCount;
    }

    public void setPartiallyUpdatedCount(int value) {
        this.partiallyUpdatedCount = value;
    }

    public int getUpdatedCount() {
        return updatedCount;
    }

    public void setUpdatedCount(int value) {
        this.updatedCount = value;
    }

    public String getWarningMessage() {
        return warningMessage;
    }

    public void setWarningMessage(String value) {
        this.warningMessage = value;
    }

}
