/*
 * Serializable JAXB reply to a checkout test, returning its outcome as one string element, with no
 * checks in the getter or setter.
 */
package com.emc.d2fs.services.checkout_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "result" })
@XmlRootElement(name = "testCheckoutResponse")
public class TestCheckoutResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	// Declared required for schema generation, but the setter still accepts any value, including
	// null.
	@XmlElement(required = true)
	protected String result;

	
	public String getResult() {
		return result;
	}

	
	public void setResult(String value) {
		this.result = value;
	}

}
