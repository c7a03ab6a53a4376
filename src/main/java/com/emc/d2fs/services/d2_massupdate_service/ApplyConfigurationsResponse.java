package com.emc.d2fs.services.d2_massupdate_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of MassUpdateService.applyConfigurations (no content).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "applyConfigurationsResponse")
public class ApplyConfigurationsResponse implements Serializable {

    private static final long serialVersionUID = 1L;
}
