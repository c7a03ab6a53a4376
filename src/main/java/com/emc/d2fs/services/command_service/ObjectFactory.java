/*
 * JAXB registry whose factory methods let the binding context build fresh request and reply
 * objects for the command-allowed call.
 */
package com.emc.d2fs.services.command_service;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public ObjectFactory() {
	}

	public IsCommandAllowedRequest createIsCommandAllowedRequest() {
		return new IsCommandAllowedRequest();
	}

	public IsCommandAllowedResponse createIsCommandAllowedResponse() {
		return new IsCommandAllowedResponse();
	}

}
