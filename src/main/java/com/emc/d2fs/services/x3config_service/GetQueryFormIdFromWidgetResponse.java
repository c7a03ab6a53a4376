package com.emc.d2fs.services.x3config_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of X3ConfigService.getQueryFormIdFromWidget.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "getQueryFormIdFromWidgetResponse")
public class GetQueryFormIdFromWidgetResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "queryFormId")
    protected String queryFormId;

    public String getQueryFormId() {
        return queryFormId;
    }

    public void setQueryFormId(String value) {
        this.queryFormId = value;
    }
}
