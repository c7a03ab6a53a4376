/*
 * JAXB binding for the "execute" request element in the service namespace, holding one
 * D2ServiceProfile as its only child. With FIELD access, JAXB reads and writes the field directly,
 * so the getter and setter serve Java callers rather than the binding itself.
 */
package com.emc.d2fs.dctm.api.services.ws.jaxws;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "execute", namespace = "http://ws.services.api.dctm.d2fs.emc.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "execute", namespace = "http://ws.services.api.dctm.d2fs.emc.com/")
public class Execute {

	/**
	 * The empty namespace leaves the child element unqualified, unlike its parent element.
	 */
	@XmlElement(name = "serviceProfile", namespace = "")
    private D2ServiceProfile serviceProfile;

    /**
     * 
     * @return
     *     returns D2ServiceProfile
     */
    public D2ServiceProfile getServiceProfile() {
        return this.serviceProfile;
    }

    /**
     * 
     * @param serviceProfile
     *     the value for the serviceProfile property
     */
    public void setServiceProfile(D2ServiceProfile serviceProfile) {
        this.serviceProfile = serviceProfile;
    }

}
