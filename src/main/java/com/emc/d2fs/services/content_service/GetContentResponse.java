/*
 * Serializable JAXB reply to a content fetch, wrapping one DocItems element qualified by the item
 * model namespace.
 */
package com.emc.d2fs.services.content_service;

import com.emc.d2fs.models.item.DocItems;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "docItems" })
@XmlRootElement(name = "getContentResponse")
public class GetContentResponse implements Serializable{

	private static final long serialVersionUID = 1L;
	// The namespace qualifier makes this child match the item model schema; an incoming docItems
	// element in any other namespace is not bound, which leaves the field null.
	@XmlElement(namespace = "http://www.emc.com/d2fs/models/item")
	protected DocItems docItems;

	
	public DocItems getDocItems() {
		return docItems;
	}

	/**
	 * Sets the value of the docItems property.
	 * 
	 * @param value
	 *            allowed object is {@link DocItems }
	 * 
	 */
	public void setDocItems(DocItems value) {
		this.docItems = value;
	}

}
