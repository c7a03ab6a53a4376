package com.emc.d2fs.services.checkin_service;

import com.emc.d2fs.models.checkin_config.CheckinConfig;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of CheckinService.getCheckinConfig.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "checkinConfig" })
@XmlRootElement(name = "getCheckinConfigResponse")
public class GetCheckinConfigResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/checkin_config")
    protected CheckinConfig checkinConfig;

    public CheckinConfig getCheckinConfig() {
        return checkinConfig;
    }

    public void setCheckinConfig(CheckinConfig value) {
        this.checkinConfig = value;
    }
}
