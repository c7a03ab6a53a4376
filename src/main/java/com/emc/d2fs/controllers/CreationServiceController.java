/*
 * Exposes the creation operations as POST endpoints under /create. Each handler takes a JSON
 * request body, passes its context and one or two fields to the injected ICreationService, and
 * copies the answer into a fresh response object that Spring writes back as the body. The handlers
 * share no state beyond the service reference, which is set once at construction, and they enforce
 * no order between calls. Every handler uses the same error path: the exception is logged,
 * D2fsException is rethrown, and any other exception is dropped, so the response goes back holding
 * only what was set before the failure.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ICreationService;
import com.emc.d2fs.services.creation_service.CreatePropertiesRequest;
import com.emc.d2fs.services.creation_service.CreatePropertiesResponse;
import com.emc.d2fs.services.creation_service.GetTemplatesRequest;
import com.emc.d2fs.services.creation_service.GetTemplatesResponse;
import com.emc.d2fs.services.creation_service.GetUIMaxSizeRequest;
import com.emc.d2fs.services.creation_service.GetUIMaxSizeResponse;
import com.emc.d2fs.services.creation_service.HasAttachmentsRequest;
import com.emc.d2fs.services.creation_service.HasAttachmentsResponse;
import com.emc.d2fs.services.creation_service.IsAFolderOrACabinetRequest;
import com.emc.d2fs.services.creation_service.IsAFolderOrACabinetResponse;
import com.emc.d2fs.services.creation_service.IsNoContentAuthorizedRequest;
import com.emc.d2fs.services.creation_service.IsNoContentAuthorizedResponse;
import com.emc.d2fs.services.creation_service.IsNoCreationProfileRequest;
import com.emc.d2fs.services.creation_service.IsNoCreationProfileResponse;
import com.emc.d2fs.services.creation_service.RemoveAttachmentsRequest;
import com.emc.d2fs.services.creation_service.RemoveAttachmentsResponse;
import com.emc.d2fs.services.creation_service.SetTemplateRequest;
import com.emc.d2fs.services.creation_service.SetTemplateResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class CreationServiceController extends AbstractController {

	/* ***** Namespace URI and services URI ***** */
	private final static String NS_URI_CREATE = "/create";

	// service URI
	private final static String CREATE_PROPERTIES = NS_URI_CREATE + "/createProperties";
	private final static String SET_TEMPLATE = NS_URI_CREATE + "/setTemplate";
	private final static String GET_TEMPLATES = NS_URI_CREATE + "/getTemplates";
	private final static String NO_CONTENT_AUTHORIZED = NS_URI_CREATE + "/isNoContentAuthorized";
	private final static String NO_CREATION_PROFILE = NS_URI_CREATE + "/isNoCreationProfile";
	private final static String FOLDER_OR_CABINET = NS_URI_CREATE + "/isAFolderOrACabinet";
	private final static String MAX_UI_SIZE = NS_URI_CREATE + "/maxUiSize";
	private final static String HAS_ATTACHMENTS = NS_URI_CREATE + "/hasAttachments";
	private final static String REMOVE_ATTACHMENTS = NS_URI_CREATE + "/removeAttachments";

	/**
	 * Set once by the constructor and read by every handler; the controller keeps no per-request
	 * state of its own.
	 */
	private final ICreationService service;

	/**
	 * Spring injects the ICreationService bean through this constructor, so the controller cannot
	 * be built without one.
	 */
	@Autowired
	public CreationServiceController(ICreationService creationService) {
		super();
		service = creationService;
	}

	@RequestMapping(value = CREATE_PROPERTIES, method = RequestMethod.POST)
	public @ResponseBody
	CreatePropertiesResponse createPropertiesRequest(
			@RequestBody CreatePropertiesRequest request) throws D2fsException {
		// Built before the service call so that, when a non-D2fs exception is swallowed below,
		// there is still an object to return, with its result never set.
		CreatePropertiesResponse response = new CreatePropertiesResponse();

		try {
			response.setResult(service.createProperties(request.getContext(),
					request.getAttributes()));
		} catch (Exception e) {
			// Every failure is logged here. Only D2fsException and its subclasses propagate to
			// Spring. Any other exception, checked or runtime, stops at this point and the caller
			// gets the response as it stood.
			LOG.error("{}", e);
			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}

		return response;

	}

	@RequestMapping(value = SET_TEMPLATE, method = RequestMethod.POST)
	public @ResponseBody
	SetTemplateResponse setTemplateRequest(@RequestBody SetTemplateRequest request)
			throws D2fsException {
		SetTemplateResponse response = new SetTemplateResponse();

		try {
			// Takes the same context-and-attributes pair as createProperties but routes it to
			// setTemplate, and the answer goes into the result field.
			response.setResult(service.setTemplate(request.getContext(),
					request.getAttributes()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}

		return response;

	}

	@RequestMapping(value = GET_TEMPLATES, method = RequestMethod.POST)
	public @ResponseBody
	GetTemplatesResponse getTemplatesRequest(@RequestBody GetTemplatesRequest request)
			throws D2fsException {
		GetTemplatesResponse response = new GetTemplatesResponse();

		try {
			// Appends the service's templates into the list the response already holds, because
			// the response offers a getter for it rather than a setter. If the service call
			// throws, nothing is added and the list goes back as the response created it.
			response.getTemplates().addAll(service.getTemplates(
					request.getContext(), request.getId()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}

		return response;

	}

	@RequestMapping(value = NO_CONTENT_AUTHORIZED, method = RequestMethod.POST)
	public @ResponseBody
	IsNoContentAuthorizedResponse isNoContentAuthorizedRequest(
			@RequestBody IsNoContentAuthorizedRequest request) throws D2fsException {
		IsNoContentAuthorizedResponse response = new IsNoContentAuthorizedResponse();

		try {
			// The boolean answer is stored as noContent. After a swallowed exception the field
			// keeps whatever value the new response started with.
			response.setNoContent(service.isNoContentAuthorized(
					request.getContext(), request.getId()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}

		return response;

	}

	@RequestMapping(value = NO_CREATION_PROFILE, method = RequestMethod.POST)
	public @ResponseBody
	IsNoCreationProfileResponse isNoCreationProfileRequest(@RequestBody IsNoCreationProfileRequest request)
			throws D2fsException {
		IsNoCreationProfileResponse response = new IsNoCreationProfileResponse();

		try {
			// Unlike its id-based neighbours, this check is driven by the request's attributes
			// rather than an object id.
			response.setNoCreationProfile(service.isNoCreationProfile(
					request.getContext(), request.getAttributes()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}

		return response;

	}

	@RequestMapping(value = FOLDER_OR_CABINET, method = RequestMethod.POST)
	public @ResponseBody
	IsAFolderOrACabinetResponse isAFolderOrACabinet(@RequestBody IsAFolderOrACabinetRequest request)
			throws D2fsException {
		IsAFolderOrACabinetResponse response = new IsAFolderOrACabinetResponse();

		try {
			// The input here is the type from request.getType(), not an object id, so the check is
			// made on a type name.
			response.setAFolderOrACabinet(service.isAFolderOrACabinet(
					request.getContext(), request.getType()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}

		return response;

	}

	@RequestMapping(value = MAX_UI_SIZE, method = RequestMethod.POST)
	public @ResponseBody
	GetUIMaxSizeResponse getUIMaxSize(
			@RequestBody GetUIMaxSizeRequest request) throws D2fsException {
		GetUIMaxSizeResponse response = new GetUIMaxSizeResponse();

		try {
			// The service returns the size as an array, read as width at index 0 and height at
			// index 1. For example, {800, 600} gives width 800 and height 600.
			int[] result = service.getUIMaxSize(request.getContext(),
					request.getConfigName(), request.getMode(),
					request.getInheritedId(), request.getContentId());
			// An array shorter than two raises an index exception, which is caught below and not
			// rethrown. A one-element result therefore comes back with the width set and the
			// height untouched.
			response.setWidth(result[0]);
			response.setHeight(result[1]);
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}

		return response;

	}

	@RequestMapping(value = HAS_ATTACHMENTS, method = RequestMethod.POST)
	public @ResponseBody
	HasAttachmentsResponse hasAttachments(
			@RequestBody HasAttachmentsRequest request) throws D2fsException {
		HasAttachmentsResponse response = new HasAttachmentsResponse();

		try {
			// The service's answer on whether the object with this id has attachments is stored
			// through setAttachments.
			response.setAttachments(service.hasAttachments(request.getContext(),
					request.getId()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}

		return response;

	}

	@RequestMapping(value = REMOVE_ATTACHMENTS, method = RequestMethod.POST)
	public @ResponseBody
	RemoveAttachmentsResponse removeAttachments(
			@RequestBody RemoveAttachmentsRequest request) throws D2fsException {
		RemoveAttachmentsResponse response = new RemoveAttachmentsResponse();

		try {
			// Uses the same id-based input as hasAttachments, and the service's report on the
			// removal is returned unchanged as the result.
			response.setResult(service.removeAttachments(request.getContext(),
					request.getId()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}

		return response;

	}

}
