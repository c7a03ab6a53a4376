/*
 * Exposes three POST endpoints for templates: listing templates for an object, asking whether "no
 * content" is authorized for it, and applying a named template. Unlike the sibling controllers,
 * none of the handlers catches anything. They declare throws Exception, so every service failure
 * reaches the framework's error handling unchanged.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.interfaces.ITemplateService;
import com.emc.d2fs.services.d2_template_service.GetTemplatesRequest;
import com.emc.d2fs.services.d2_template_service.GetTemplatesResponse;
import com.emc.d2fs.services.d2_template_service.IsNoContentAuthorizedRequest;
import com.emc.d2fs.services.d2_template_service.IsNoContentAuthorizedResponse;
import com.emc.d2fs.services.d2_template_service.SetTemplateRequest;
import com.emc.d2fs.services.d2_template_service.SetTemplateResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class TemplateServiceController extends AbstractController {
	private static final String NS_TEMPLATE_URL = "/template";
	/**
	 * Listing endpoint, "/template/get". The constant names LIST, TEST and APPLY line up with the
	 * get, noContentAuthorized and set paths.
	 */
	private static final String LIST = NS_TEMPLATE_URL + "/get";
	private static final String TEST = NS_TEMPLATE_URL + "/noContentAuthorized";
	private static final String APPLY = NS_TEMPLATE_URL + "/set";
	private final ITemplateService service;

	@Autowired
	public TemplateServiceController(ITemplateService service){
		this.service = service;
	}

	@RequestMapping(value = LIST, method = RequestMethod.POST)
	public @ResponseBody
	GetTemplatesResponse listTemplatesRequest(@RequestBody GetTemplatesRequest request) throws Exception {
		GetTemplatesResponse response = new GetTemplatesResponse();
		// Appends the service's templates for the given object id into the response's own list. A
		// null return would throw a NullPointerException, and nothing here catches it.
		response.getTemplates().addAll(service.getTemplates(request.getContext(), request.getId()));
		return response;
	}

	@RequestMapping(value = TEST, method = RequestMethod.POST)
	public @ResponseBody IsNoContentAuthorizedResponse testTemplateRequest(@RequestBody IsNoContentAuthorizedRequest request) throws Exception{
		IsNoContentAuthorizedResponse response = new IsNoContentAuthorizedResponse();
		// The service's boolean answer for this object id is copied directly onto the response.
		response.setNoContentAuthorized(service.isNoContentAuthorized(request.getContext(), request.getId()));
		return response;
	}

	@RequestMapping(value = APPLY, method = RequestMethod.POST)
	public @ResponseBody SetTemplateResponse applyTemplateRequest(@RequestBody SetTemplateRequest request) throws Exception{
		SetTemplateResponse response = new SetTemplateResponse();
		// Applies the template named in the request to the object. Success is the service's
		// returned flag, with no retry or fallback.
		response.setSuccess(service.setTemplate(request.getContext(), request.getId(),request.getTemplateName()));
		return response;
	}

}
