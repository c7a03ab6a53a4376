/*
 * Exposes a single PUT endpoint, /dctmlifecycle/handleOperation, which hands the request's
 * context, object id, operation and attributes to the injected IDctmLifeCycleService and returns
 * its result in a new response body. Errors are logged, and only D2fsException reaches the caller.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDctmLifeCycleService;
import com.emc.d2fs.services.dctmlifecycle_service.HandleOperationRequest;
import com.emc.d2fs.services.dctmlifecycle_service.HandleOperationResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class DctmLifeCycleServiceController extends AbstractController {

	/* ***** Namespace URI and services URI ***** */
	private final static String NS_URI_DCTMLC = "/dctmlifecycle";

	// service URIs
	private final static String HANDLE_OPERATION = NS_URI_DCTMLC
			+ "/handleOperation";

	private final IDctmLifeCycleService service;

	@Autowired
	public DctmLifeCycleServiceController(IDctmLifeCycleService lcService) {
		super();
		service = lcService;
	}

	/**
	 * Mapped to PUT, so a POST or GET to this path is not routed to this handler.
	 */
	@RequestMapping(value = HANDLE_OPERATION, method = RequestMethod.PUT)
	public @ResponseBody
	HandleOperationResponse handleOperationRequest(
			@RequestBody HandleOperationRequest request) throws D2fsException {
		HandleOperationResponse response = new HandleOperationResponse();

		try {
			response.setResult(service.handleOperation(request.getContext(),
					request.getId(), request.getOperation(),
					request.getAttributes()));
		} catch (Exception e) {
			// Any exception other than D2fsException stops here, and the client receives a
			// response whose result was never set.
			LOG.error("{}", e);

			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}

		return response;
	}

}
