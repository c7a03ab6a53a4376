/*
 * Exposes deletion endpoints under /destroy. Single-object and multi-object destroy are both
 * mapped to DELETE with a JSON body, and a PUT endpoint asks whether a dialog is required. Each
 * handler passes the request's context and id or ids to the injected IDestroyService, adding
 * attributes for the two destroy calls, and wraps the answer in a new response. Only D2fsException
 * is rethrown after logging; other failures return the response without its result.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDestroyService;
import com.emc.d2fs.services.destroy_service.DestroyAllRequest;
import com.emc.d2fs.services.destroy_service.DestroyAllResponse;
import com.emc.d2fs.services.destroy_service.DestroyRequest;
import com.emc.d2fs.services.destroy_service.DestroyResponse;
import com.emc.d2fs.services.destroy_service.IsDialogRequiredRequest;
import com.emc.d2fs.services.destroy_service.IsDialogRequiredResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class DestroyServiceController extends AbstractController {

	/* ***** Namespace URI and services URI ***** */
	private final static String NS_URI_DESTROY = "/destroy";

	// service URIs
	private final static String HANDLE_DESTROY = NS_URI_DESTROY
			+ "/handleDestroy";
	private final static String HANDLE_DESTROY_ALL = NS_URI_DESTROY
			+ "/handleDestroyAll";
	private final static String HANDLE_IS_DIALOG_REQUIRED = NS_URI_DESTROY
			+ "/handleIsDialogRequired";

	/**
	 * Set once by the constructor and read by all three handlers; the controller keeps no other
	 * state.
	 */
	private final IDestroyService service;

	@Autowired
	public DestroyServiceController(IDestroyService destroyService) {
		super();
		service = destroyService;
	}

	/**
	 * This DELETE carries a request body, so the client must send the JSON body with the DELETE
	 * for the context, id and attributes to bind.
	 */
	@RequestMapping(value = HANDLE_DESTROY, method = RequestMethod.DELETE)
	public @ResponseBody
	DestroyResponse handleDestroyRequest(@RequestBody DestroyRequest request)
			throws D2fsException {
		DestroyResponse response = new DestroyResponse();

		try {
			// The outcome is stored with setDestroyresult, the same setter the destroy-all
			// response uses.
			response.setDestroyresult(service.destroy(request.getContext(),
					request.getId(), request.getAttributes()));
		} catch (Exception e) {
			LOG.error("{}", e);

			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}

		return response;

	}

	@RequestMapping(value = HANDLE_DESTROY_ALL, method = RequestMethod.DELETE)
	public @ResponseBody
	DestroyAllResponse handleDestroyAllRequest(
			@RequestBody DestroyAllRequest request) throws D2fsException {
		DestroyAllResponse response = new DestroyAllResponse();

		try {
			// The whole id list goes to the service in one call, so per-id handling, including an
			// empty or duplicate list, is left to destroyAll rather than this handler.
			response.setDestroyresult(service.destroyAll(request.getContext(),
					request.getIds(), request.getAttributes()));
		} catch (Exception e) {
			LOG.error("{}", e);

			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}

		return response;

	}

	/**
	 * Mapped to PUT, so a GET or POST to this path is not routed here.
	 */
	@RequestMapping(value = HANDLE_IS_DIALOG_REQUIRED, method = RequestMethod.PUT)
	public @ResponseBody
	IsDialogRequiredResponse handleIsDialogRequiredRequest(
			@RequestBody IsDialogRequiredRequest request) throws D2fsException {
		IsDialogRequiredResponse response = new IsDialogRequiredResponse();

		try {
			response.setResult(service.isDialogRequired(request.getContext(),
					request.getId()));
		} catch (Exception e) {
			LOG.error("{}", e);

			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}

		return response;

	}

}
