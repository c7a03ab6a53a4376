/*
 * Serializable JAXB reply carrying one integer count, bound through field access to a single child
 * element.
 */
package com.emc.d2fs.services.checkout_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "count" })
@XmlRootElement(name = "getCheckoutCountResponse")
public class GetCheckoutCountResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	// As a primitive int, a missing element yields zero rather than null.
	protected int count;

	
	public int getCount() {
		return count;
	}

	
	public void setCount(int value) {
		this.count = value;
	}

}
