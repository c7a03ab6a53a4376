/*
 * Exposes the subscription operations as Spring-WS endpoints. Each handler is chosen by the
 * namespace and local name of the request's root element. It passes the unmarshalled request's
 * context and ids to the injected subscriptions service and puts the returned flag into a new
 * response. Both handlers follow one error rule: any exception is logged, a D2fsException is
 * rethrown to the caller, and any other exception is swallowed, so the response goes back with its
 * success field never set.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ISubsciptionsService;
import com.emc.d2fs.services.subscriptions_service.SubscribeRequest;
import com.emc.d2fs.services.subscriptions_service.SubscribeResponse;
import com.emc.d2fs.services.subscriptions_service.UnsubscribeAllRequest;
import com.emc.d2fs.services.subscriptions_service.UnsubscribeAllResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;
import org.springframework.ws.server.endpoint.annotation.Endpoint;

@Endpoint
public class SubscriptionsServiceEndpoint extends AbstractEndpoint {

	private static final String NS_URI_SUBSCRIPTIONS = "http://www.emc.com/d2fs/services/subscriptions_service";
	private static final String SUBSCRIBE_REQUEST = "subscribeRequest";
	private static final String UNSUBSCRIBE_ALL_REQUEST = "unsubscribeAllRequest";

	private final ISubsciptionsService service;

	@Autowired
	public SubscriptionsServiceEndpoint(final ISubsciptionsService subscriptionsService) {
		this.service = subscriptionsService;
	}

	@PayloadRoot(namespace = NS_URI_SUBSCRIPTIONS, localPart = SUBSCRIBE_REQUEST)
	@ResponsePayload
	public SubscribeResponse handleSubscribeRequest(@RequestPayload final SubscribeRequest request)
		throws D2fsException {
		final SubscribeResponse response = new SubscribeResponse();
		try {
			response.setSuccess(this.service.subscribe(request.getContext(), request.getId(),request.getConfigname()));
		}
		catch (final Exception e) {
			// Logging comes before the type check, so even swallowed exceptions leave a trace.
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}

	@PayloadRoot(namespace = NS_URI_SUBSCRIPTIONS, localPart = UNSUBSCRIBE_ALL_REQUEST)
	@ResponsePayload
	public UnsubscribeAllResponse handleUnsubscribeAllRequest(@RequestPayload final UnsubscribeAllRequest request)
		throws D2fsException {
		final UnsubscribeAllResponse response = new UnsubscribeAllResponse();
		try {
			// Unlike subscribe, no config name is passed here: only the context and the id reach
			// the service.
			response.setSuccess(this.service.unsubscribeAll(request.getContext(), request.getId()));
		}
		catch (final Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}

}
