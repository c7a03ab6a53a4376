/*
 * Forwards a plugin action request over POST /action/handlePluginAction to the injected action
 * service, passing its context and attribute list. The attributes the service hands back are
 * returned in the response.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IActionService;
import com.emc.d2fs.services.action_service.HandlePluginActionRequest;
import com.emc.d2fs.services.action_service.HandlePluginActionResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ActionServiceController extends AbstractController {

	private static final String NS_URI_ACTION = "/action";

	private static final String HANDLE_PLUGIN_ACTION = NS_URI_ACTION + "/handlePluginAction";

	private final IActionService service;

	@Autowired
	public ActionServiceController(IActionService actionService) {
		this.service = actionService;
	}

	@RequestMapping(value = HANDLE_PLUGIN_ACTION, method = RequestMethod.POST)
	@ResponseBody
	public HandlePluginActionResponse handlePluginActionRequest(@RequestBody HandlePluginActionRequest request) throws D2fsException {
		final HandlePluginActionResponse response = new HandlePluginActionResponse();
		try {
			// The returned attributes are appended to the response's own list; the list is not
			// replaced.
			response.getAttributes().addAll(this.service.handlePluginAction(request.getContext(), request.getAttributes()));
		} catch (Exception e) {
			// A D2fsException is rethrown before the log call, so only other exceptions are logged
			// here. Those other exceptions are swallowed, and the response goes back with no
			// attributes.
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
			this.LOG.error("{}", e);
		}
		return response;
	}
}
