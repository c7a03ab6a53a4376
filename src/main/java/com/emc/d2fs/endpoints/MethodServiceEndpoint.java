/*
 * Exposes one SOAP operation that runs a server-side method: the handler passes the context, class
 * name and arguments from the request to the injected IMethodService and wraps the returned value
 * in the response.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IMethodService;
import com.emc.d2fs.services.d2_method_service.ExecuteMethodRequest;
import com.emc.d2fs.services.d2_method_service.ExecuteMethodResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * Endpoint class for method request/responses.
 *
 */
@Endpoint
public class MethodServiceEndpoint extends AbstractEndpoint{
	private static final String NS_URI_METHOD = "http://www.emc.com/d2fs/services/d2_method_service";
	private static final String EXECUTE = "executeMethodRequest";
	
	
	private final IMethodService service;
	
	/**
	 * Spring injects the service once through this constructor, and the field is final, so it is
	 * never replaced.
	 */
	@Autowired
	public MethodServiceEndpoint(IMethodService methodService){
		this.service = methodService;
	}

	@PayloadRoot(namespace = NS_URI_METHOD, localPart = EXECUTE)
	@ResponsePayload
	public ExecuteMethodResponse executeMethodRequest(@RequestPayload ExecuteMethodRequest request ) throws D2fsException {
		ExecuteMethodResponse response = new ExecuteMethodResponse();
		
		// There is no try block here, so any exception from the service, checked or unchecked,
		// propagates to the Spring WS dispatcher instead of being logged and swallowed.
		response.setMethodResult(service.executeMethod(request.getContext(), request.getClassName(), request.getArguments()));
		
		return response;
	}
	
}
