/*
 * Exposes mass-update operations as POST endpoints under /massupdate. They list configurations for
 * an object, apply a named configuration to several objects, ask whether a mode dialog can be
 * shown, and fetch informations for a configuration. Each handler hands the request's context and
 * fields straight to the injected IMassUpdateService and wraps the result in a new response. None
 * of these handlers catches anything, so any exception from the service, D2fsException or
 * otherwise, propagates to the caller rather than being logged and swallowed.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IMassUpdateService;
import com.emc.d2fs.services.d2_massupdate_service.ApplyConfigurationsRequest;
import com.emc.d2fs.services.d2_massupdate_service.ApplyConfigurationsResponse;
import com.emc.d2fs.services.d2_massupdate_service.CanDisplayModeDialogRequest;
import com.emc.d2fs.services.d2_massupdate_service.CanDisplayModeDialogResponse;
import com.emc.d2fs.services.d2_massupdate_service.GetMassUpdateInformationsRequest;
import com.emc.d2fs.services.d2_massupdate_service.GetMassUpdateInformationsResponse;
import com.emc.d2fs.services.d2_massupdate_service.ListConfigurationsRequest;
import com.emc.d2fs.services.d2_massupdate_service.ListConfigurationsResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class MassUpdateServiceController extends AbstractController {
	final private static String NS_URI_UPDATE = "/massupdate";
	final private static String LIST = NS_URI_UPDATE + "/list";
	final private static String APPLY = NS_URI_UPDATE + "/apply";
	final private static String MODE_DIALOG = NS_URI_UPDATE + "/modeDialog";
	final private static String INFORMATIONS = NS_URI_UPDATE + "/informations";
	
	private final IMassUpdateService service;

	@Autowired
	public MassUpdateServiceController(IMassUpdateService service){
		this.service = service;
	}
	
	@RequestMapping(value = LIST, method = RequestMethod.POST)
	public @ResponseBody ListConfigurationsResponse listRequest(
			@RequestBody ListConfigurationsRequest request) throws D2fsException {
		ListConfigurationsResponse response = new ListConfigurationsResponse();
		// The service result goes straight into addAll with no null check and no catch, so the
		// service has to return a collection, even an empty one, for this handler to answer
		// normally.
		response.getConfigurations().addAll(service.listConfigurations(request.getContext(), request.getId()));
		return response;
	}

	@RequestMapping(value = APPLY, method = RequestMethod.POST)
	public @ResponseBody ApplyConfigurationsResponse applyRequest(
			@RequestBody ApplyConfigurationsRequest request) throws D2fsException {		
		// The handler uses no value from the apply call; an empty response means the call
		// returned, and a failure shows up only as the thrown exception.
		service.applyConfigurations(request.getContext(), request.getName(), request.getObjectIds(), request.getAttributes());
		return new ApplyConfigurationsResponse();
	}	
	
	@RequestMapping(value = MODE_DIALOG, method = RequestMethod.POST)
	public @ResponseBody CanDisplayModeDialogResponse handleCanDisplayModeDialog(@RequestBody CanDisplayModeDialogRequest request) throws D2fsException {
		final CanDisplayModeDialogResponse response = new CanDisplayModeDialogResponse();
		
		response.setResult(service.canDisplayModeDialog(request.getContext(), request.getId(), request.getConfigName()));
		
		return response;		
	}
	
	@RequestMapping(value = INFORMATIONS, method = RequestMethod.POST)
	public @ResponseBody GetMassUpdateInformationsResponse handleGetWarningMessage(@RequestBody GetMassUpdateInformationsRequest request) throws D2fsException {
		final GetMassUpdateInformationsResponse response = new GetMassUpdateInformationsResponse();
		
		// getInformations takes deepFolder before virtualDescendant; the two booleans sit side by
		// side, so their order here must match the service signature.
		response.setMassupdateinformations(service.getInformations(request.getContext(), request.getId(), 
				request.getConfigName(), request.isDeepFolder(), request.isVirtualDescendant()));

		return response;
	}	
	
}
