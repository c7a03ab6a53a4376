package com.emc.d2fs.services.search_service;

import com.emc.d2fs.models.option.Option;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of SearchService.getSearchConditions.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "conditions" })
@XmlRootElement(name = "getSearchConditionsResponse")
public class GetSearchConditionsResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/option")
    protected List<Option> conditions;

    public List<Option> getConditions() {
        if (conditions == null) {
            conditions = new ArrayList<Option>();
        }
        return this.conditions;
    }
}
