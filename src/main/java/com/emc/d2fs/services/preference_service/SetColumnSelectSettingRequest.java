package com.emc.d2fs.services.preference_service;

import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.option.Option;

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
 * Request of PreferenceService.setColumnSelectSettings.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "options" })
@XmlRootElement(name = "setColumnSelectSettingRequest")
public class SetColumnSelectSettingRequest implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/option")
    protected List<Option> options;
    @XmlAttribute(name = "colType")
    protected String colType;
    @XmlAttribute(name = "default")
    protected Boolean _default;

    public Context getContext() {
        return context;
    }

    public void setContext(Context value) {
        this.context = value;
    }

    public List<Option> getOptions() {
        if (options == null) {
            options = new ArrayList<Option>();
        }
        return this.options;
    }

    public String getColType() {
        return colType;
    }

    public void setColType(String value) {
        this.colType = value;
    }

    public Boolean isDefault() {
        return _default == null ? Boolean.FALSE : _default;
    }

    public void setDefault(Boolean value) {
        this._default = value;
    }
}
