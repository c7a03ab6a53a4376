package com.emc.d2fs.services.d2_apply_config_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of ApplyConfigService.applyConfig (empty).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "applyConfigResponse")
public class ApplyConfigResponse implements Serializable {

    private static final long serialVersionUID = 1L;
}
