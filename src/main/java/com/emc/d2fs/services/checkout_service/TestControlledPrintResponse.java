/*
 * Serializable JAXB reply to a controlled-print test, exposing one boolean result element through
 * a getter and setter.
 */
package com.emc.d2fs.services.checkout_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "result" })
@XmlRootElement(name = "testControlledPrintResponse")
public class TestControlledPrintResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	// As a primitive, an absent element leaves the result false; the isResult name follows the
	// JavaBeans rule for boolean getters.
	protected boolean result;

	
	public boolean isResult() {
		return result;
	}

	
	public void setResult(boolean value) {
		this.result = value;
	}

}
