package com.emc.d2fs.services.preference_service;

import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.preference.ColumnPreference;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of PreferenceService.setColumnPreference.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "columnPreference" })
@XmlRootElement(name = "setColumnPreferenceRequest")
public class SetColumnPreferenceRequest implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/preference")
    protected ColumnPreference columnPreference;
    @XmlAttribute(name = "default")
    protected Boolean _default;

    public Context getContext() {
        return context;
    }

    public void setContext(Context value) {
        this.context = value;
    }

    public ColumnPreference getColumnPreference() {
        return columnPreference;
    }

    public void setColumnPreference(ColumnPreference value) {
        this.columnPreference = value;
    }

    public Boolean isDefault() {
        return _default == null ? Boolean.FALSE : _default;
    }

    public void setDefault(Boolean value) {
        this._default = value;
    }
}
