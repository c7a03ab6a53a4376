package com.emc.d2fs.services.d2_massupdate_service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of MassUpdateService.listConfigurations: the configuration names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "configurations" })
@XmlRootElement(name = "listConfigurationsResponse")
public class ListConfigurationsResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    protected List<String> configurations;

    public List<String> getConfigurations() {
        if (configurations == null) {
            configurations = new ArrayList<String>();
        }
        return this.configurations;
    }
}
