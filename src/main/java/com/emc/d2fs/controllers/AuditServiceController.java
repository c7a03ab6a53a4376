/*
 * Answers three audit calls under /audit by delegating to the injected audit service:
 * isPropertyAudited and isEventAudited for a named property or event of an object, and
 * applyAuditMessages. Each handler stores the service's boolean in the response's result field.
 * There is no logging. Failures are wrapped in a plain Exception whose cause is the original.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IAuditService;
import com.emc.d2fs.services.d2_audit_service.ApplyAuditMessagesRequest;
import com.emc.d2fs.services.d2_audit_service.ApplyAuditMessagesResponse;
import com.emc.d2fs.services.d2_audit_service.IsEventAuditedRequest;
import com.emc.d2fs.services.d2_audit_service.IsEventAuditedResponse;
import com.emc.d2fs.services.d2_audit_service.IsPropertyAuditedRequest;
import com.emc.d2fs.services.d2_audit_service.IsPropertyAuditedResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class AuditServiceController extends AbstractController {

	private static final String NS_URI_AUDIT = "/audit";

	private static final String PROPERTY = NS_URI_AUDIT + "/property";

	private static final String EVENT = NS_URI_AUDIT + "/event";

	private static final String MESSAGES = NS_URI_AUDIT + "/messages";

	private final IAuditService service;

	@Autowired
	public AuditServiceController(IAuditService auditService) {
		super();
		this.service = auditService;
	}

	@RequestMapping(value = PROPERTY, method = RequestMethod.POST)
	@ResponseBody
	public IsPropertyAuditedResponse isPropertyAuditedRequest(@RequestBody IsPropertyAuditedRequest request)
			throws Exception {
		IsPropertyAuditedResponse response = new IsPropertyAuditedResponse();

		try {
			// Only a D2fsException is caught and wrapped here. Unchecked exceptions from the
			// service pass through unchanged.
			final boolean result = this.service.isPropertyAudited(request.getContext(), request.getId(),
					request.getName());
			response.setResult(result);
		} catch (D2fsException e) {
			throw new Exception(e);
		}

		return response;
	}

	@RequestMapping(value = EVENT, method = RequestMethod.POST)
	@ResponseBody
	public IsEventAuditedResponse isEventAuditedRequest(@RequestBody IsEventAuditedRequest request) throws Exception {
		IsEventAuditedResponse response = new IsEventAuditedResponse();

		try {
			// Takes the same id and name inputs as the property check, but calls isEventAudited.
			final boolean result = this.service.isEventAudited(request.getContext(), request.getId(), request.getName());
			response.setResult(result);
		} catch (D2fsException e) {
			throw new Exception(e);
		}

		return response;
	}

	@RequestMapping(value = MESSAGES, method = RequestMethod.POST)
	@ResponseBody
	public ApplyAuditMessagesResponse applyAuditMessagesRequest(@RequestBody ApplyAuditMessagesRequest request)
			throws Exception {
		ApplyAuditMessagesResponse response = new ApplyAuditMessagesResponse();

		try {
			// Also forwards the request's messages along with the id and name.
			final boolean result = this.service.applyAuditMessages(request.getContext(), request.getId(),
					request.getName(), request.getMessages());
			response.setResult(result);
		} catch (Exception e) {
			throw new Exception(e);
		}

		return response;
	}
}
