package com.emc.d2fs.services.d2_apply_config_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Request of ApplyConfigService.applyConfig: which configurations to apply (acl, autolink, naming).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context" })
@XmlRootElement(name = "applyConfigRequest")
public class ApplyConfigRequest implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;
    @XmlAttribute(name = "acl")
    protected boolean acl;
    @XmlAttribute(name = "autolink")
    protected boolean autolink;
    @XmlAttribute(name = "naming")
    protected boolean naming;

    public Context getContext() {
        return context;
    }

    public void setContext(Context value) {
        this.context = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public boolean isAcl() {
        return acl;
    }

    public void setAcl(boolean value) {
        this.acl = value;
    }

    public boolean isAutolink() {
        return autolink;
    }

    public void setAutolink(boolean value) {
        this.autolink = value;
    }

    public boolean isNaming() {
        return naming;
    }

    public void setNaming(boolean value) {
        this.naming = value;
    }
}
