package com.emc.d2fs.services.preference_service;

import com.emc.d2fs.models.preference.Preference;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of PreferenceService.getPreferenceWithColumn.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "preference" })
@XmlRootElement(name = "getPreferenceWithColumnResponse")
public class GetPreferenceWithColumnResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/preference")
    protected Preference preference;

    public Preference getPreference() {
        return preference;
    }

    public void setPreference(Preference value) {
        this.preference = value;
    }
}
