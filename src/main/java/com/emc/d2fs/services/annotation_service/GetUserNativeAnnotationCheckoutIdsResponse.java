package com.emc.d2fs.services.annotation_service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Response of AnnotationService.getUserNativeAnnotationCheckoutIds.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "userCheckoutAnnotationIds" })
@XmlRootElement(name = "getUserNativeAnnotationCheckoutIdsResponse")
public class GetUserNativeAnnotationCheckoutIdsResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    protected List<String> userCheckoutAnnotationIds;

    public List<String> getUserCheckoutAnnotationIds() {
        if (userCheckoutAnnotationIds == null) {
            userCheckoutAnnotationIds = new ArrayList<String>();
        }
        return this.userCheckoutAnnotationIds;
    }
}
