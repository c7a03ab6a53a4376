/*
 * Serializable JAXB reply to a cancel-checkout call, holding a single boolean flag that is read
 * and written directly through field access.
 */
package com.emc.d2fs.services.checkout_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "done" })
@XmlRootElement(name = "cancelCheckoutResponse")
public class CancelCheckoutResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	// As a primitive, a reply unmarshalled without this element reads as false.
	protected boolean done;

	
	public boolean isDone() {
		return done;
	}

	
	public void setDone(boolean value) {
		this.done = value;
	}

}
