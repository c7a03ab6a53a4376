/*
 * Answers whether a command may run, through one Spring Web Services operation. The operation
 * passes the request's context, command and attributes to the injected ICommandService and stores
 * the answer in the response.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ICommandService;
import com.emc.d2fs.services.command_service.IsCommandAllowedRequest;
import com.emc.d2fs.services.command_service.IsCommandAllowedResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class CommandServiceEndpoint extends AbstractEndpoint {

	private static final String NS_URI_COMMAND = "http://www.emc.com/d2fs/services/command_service";
	private static final String IS_COMMAND_ALLOWED = "isCommandAllowedRequest";

	private final ICommandService service;

	@Autowired
	public CommandServiceEndpoint(ICommandService commandService) {
		this.service = commandService;
	}

	@PayloadRoot(namespace = NS_URI_COMMAND, localPart = IS_COMMAND_ALLOWED)
	@ResponsePayload
	public IsCommandAllowedResponse isCommandAllowedRequest(@RequestPayload IsCommandAllowedRequest request) throws D2fsException {

		// Created first so it is still returned when an exception other than D2fsException is
		// logged and swallowed; in that case this handler never sets its allowed field.
		IsCommandAllowedResponse response = new IsCommandAllowedResponse();

		try {
			// The command and its attributes are forwarded together with the context, so the
			// service judges the command in that context.
			response.setCommandAllowed(service.isCommandAllowed(request.getContext(), request.getCommand(), request.getAttributes()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException)  
				throw (D2fsException) e;
		}

		return response;
	}
}
