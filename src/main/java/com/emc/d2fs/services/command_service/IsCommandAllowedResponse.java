/*
 * Serializable JAXB reply stating whether a command may run, sent as an attribute of the root
 * element rather than as a child element.
 */
package com.emc.d2fs.services.command_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "isCommandAllowedResponse")
public class IsCommandAllowedResponse implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Required attribute on the root element; as a primitive it defaults to false when absent on
	 * input.
	 */
	@XmlAttribute(name = "commandAllowed", required = true)
    protected boolean commandAllowed;

	
	public boolean isCommandAllowed() {
		return commandAllowed;
	}

	
	public void setCommandAllowed(boolean commandAllowed) {
		this.commandAllowed = commandAllowed;
	}
}
