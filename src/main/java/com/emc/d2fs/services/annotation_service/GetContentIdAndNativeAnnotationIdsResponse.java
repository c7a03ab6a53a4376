package com.emc.d2fs.services.annotation_service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of AnnotationService.getContentIdAndNativeAnnotationIds: the document first, then its annotations.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "ids" })
@XmlRootElement(name = "getContentIdAndNativeAnnotationIdsResponse")
public class GetContentIdAndNativeAnnotationIdsResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    protected List<String> ids;

    public List<String> getIds() {
        if (ids == null) {
            ids = new ArrayList<String>();
        }
        return this.ids;
    }
}
