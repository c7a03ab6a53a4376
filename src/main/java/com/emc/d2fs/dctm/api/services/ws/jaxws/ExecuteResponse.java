/*
 * JAXB binding for the "executeResponse" element, carrying the D2ServiceResult of an execute call.
 * FIELD access binds through the field, not the accessors.
 */
package com.emc.d2fs.dctm.api.services.ws.jaxws;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "executeResponse", namespace = "http://ws.services.api.dctm.d2fs.emc.com/")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "executeResponse", namespace = "http://ws.services.api.dctm.d2fs.emc.com/")
public class ExecuteResponse {

	/**
	 * The field is named _return because return is a Java keyword, while the element keeps the
	 * name "return" and, with the empty namespace, is unqualified.
	 */
	@XmlElement(name = "return", namespace = "")
    private D2ServiceResult _return;

    /**
     * 
     * @return
     *     returns D2ServiceResult
     */
    public D2ServiceResult getReturn() {
        return this._return;
    }

    /**
     * 
     * @param _return
     *     the value for the _return property
     */
    public void setReturn(D2ServiceResult _return) {
        this._return = _return;
    }

}
