/*
 * Runs a method named by class through one POST endpoint, /method. The request body carries the
 * context, the class name and the arguments, which go unchanged to the injected IMethodService,
 * and the result is stored in the response. No exception is caught, so any service failure reaches
 * the caller directly.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IMethodService;
import com.emc.d2fs.services.d2_method_service.ExecuteMethodRequest;
import com.emc.d2fs.services.d2_method_service.ExecuteMethodResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class MethodServiceController extends AbstractController {
	final private static String NS_URI_METHOD = "/method";
	
	private final IMethodService service;
	
	@Autowired
	public MethodServiceController(IMethodService methodservice){
		this.service = methodservice;
	}

	/**
	 * The route is the bare namespace, with no sub-path below it.
	 */
	@RequestMapping(value = NS_URI_METHOD, method = RequestMethod.POST)
	public @ResponseBody ExecuteMethodResponse executeMethodRequest(@RequestBody ExecuteMethodRequest request) throws D2fsException {
		final ExecuteMethodResponse response = new ExecuteMethodResponse();
		response.setMethodResult(service.executeMethod(request.getContext(), request.getClassName(), request.getArguments()));
		return response;
	}
}
