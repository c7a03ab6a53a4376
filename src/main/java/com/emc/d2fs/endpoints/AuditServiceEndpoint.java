/*
 * Exposes three audit queries as Spring Web Services operations. Each handler is chosen by the
 * namespace and local name of the incoming payload's root element. The payload is unmarshalled
 * into a request object, its fields are passed to the injected IAuditService, and the result goes
 * into a new response object that Spring marshals back. The two lookup handlers wrap only a
 * D2fsException in a plain Exception, while the message handler wraps any Exception, so callers
 * see service failures as a generic Exception with the original as its cause.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IAuditService;
import com.emc.d2fs.services.d2_audit_service.ApplyAuditMessagesRequest;
import com.emc.d2fs.services.d2_audit_service.ApplyAuditMessagesResponse;
import com.emc.d2fs.services.d2_audit_service.IsEventAuditedRequest;
import com.emc.d2fs.services.d2_audit_service.IsEventAuditedResponse;
import com.emc.d2fs.services.d2_audit_service.IsPropertyAuditedRequest;
import com.emc.d2fs.services.d2_audit_service.IsPropertyAuditedResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class AuditServiceEndpoint extends AbstractEndpoint {

	private static final String NS_URI_AUDIT = "http://www.emc.com/d2fs/services/d2_audit_service";
	private static final String PROPERTY = "isPropertyAuditedRequest";
	private static final String EVENT = "isEventAuditedRequest";
	private static final String MESSAGES = "applyAuditMessagesRequest";

	private final IAuditService service;

	@Autowired
	public AuditServiceEndpoint(IAuditService auditService) {
		this.service = auditService;
	}

	@PayloadRoot(namespace = NS_URI_AUDIT, localPart = PROPERTY)
	@ResponsePayload
	public IsPropertyAuditedResponse isPropertyAuditedRequest(@RequestPayload IsPropertyAuditedRequest request) throws Exception {

		IsPropertyAuditedResponse response = new IsPropertyAuditedResponse();
		try {
			response.setResult(service.isPropertyAudited(
					request.getContext(), 
					request.getId(), 
					request.getName()));

		} catch (D2fsException e) {
			// Wrapping keeps the D2fsException as the cause. Unchecked exceptions from the service
			// are not caught here and propagate unwrapped.
			throw new Exception(e);
		}
		
		return response;
	}

	@PayloadRoot(namespace = NS_URI_AUDIT, localPart = EVENT)
	@ResponsePayload
	public IsEventAuditedResponse isEventAuditedRequest(@RequestPayload IsEventAuditedRequest request) throws Exception {

		IsEventAuditedResponse response = new IsEventAuditedResponse();
		try {
			
			response.setResult(service.isEventAudited(
					request.getContext(), 
					request.getId(), 
					request.getName()));

		} catch (D2fsException e) {
			throw new Exception (e);
		}
		
		return response;
	}

	@PayloadRoot(namespace = NS_URI_AUDIT, localPart = MESSAGES)
	@ResponsePayload
	public ApplyAuditMessagesResponse applyAuditMessagesRequest(@RequestPayload ApplyAuditMessagesRequest request) throws Exception {

		ApplyAuditMessagesResponse response = new ApplyAuditMessagesResponse();
		try {

			// Besides context, id and name, this call also forwards the request's messages to the
			// service.
			response.setResult(service.applyAuditMessages(
					request.getContext(), 
					request.getId(), 
					request.getName(), 
					request.getMessages()));

		} catch (Exception e) {
			// Unlike the two handlers above, this catch covers every Exception, so runtime
			// failures also arrive wrapped in a plain Exception.
			throw new Exception (e);
		}

		return response;
	}
}
