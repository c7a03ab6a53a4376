/*
 * Spring Web Services endpoint that passes a plugin-action request's context and attribute list to
 * the injected service and copies the attributes it returns into the response. A D2fsException is
 * rethrown unchanged. Any other exception is logged and swallowed, so the caller gets a response
 * whose attribute list is empty.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IActionService;
import com.emc.d2fs.services.action_service.HandlePluginActionRequest;
import com.emc.d2fs.services.action_service.HandlePluginActionResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class ActionServiceEndpoint extends AbstractEndpoint
{
	private static final String NS_URI_ACTION = "http://www.emc.com/d2fs/services/action_service";
	private static final String HANDLE_PLUGIN_ACTION = "handlePluginActionRequest";

	private final IActionService service;

	@Autowired
	public ActionServiceEndpoint(IActionService actionService)
	{
		this.service = actionService;
	}

	@PayloadRoot(namespace = NS_URI_ACTION, localPart = HANDLE_PLUGIN_ACTION)
	@ResponsePayload
	public HandlePluginActionResponse handlePluginActionRequest(@RequestPayload HandlePluginActionRequest request) throws D2fsException
	{
		final HandlePluginActionResponse response = new HandlePluginActionResponse();
		try
		{
			// The results are appended to the response's own list because the response exposes
			// only a getter for it.
			response.getAttributes().addAll(service.handlePluginAction(request.getContext(), request.getAttributes()));
		}
		catch (Exception e)
		{
			// Unlike the other endpoints, the check comes before logging, so a D2fsException
			// leaves here without being logged.
			if (e instanceof D2fsException)
			{
				throw (D2fsException) e;
			}
			LOG.error("{}", e);
		}
		return response;
	}

}
