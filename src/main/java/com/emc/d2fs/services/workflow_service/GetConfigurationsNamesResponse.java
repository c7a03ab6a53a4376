package com.emc.d2fs.services.workflow_service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of WorkflowService.getConfigurationsNames: the workflow configuration names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "workflows" })
@XmlRootElement(name = "getConfigurationsNamesResponse")
public class GetConfigurationsNamesResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    protected List<String> workflows;

    public List<String> getWorkflows() {
        if (workflows == null) {
            workflows = new ArrayList<String>();
        }
        return this.workflows;
    }
}
