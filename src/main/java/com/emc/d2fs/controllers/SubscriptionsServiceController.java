/*
 * Exposes subscribe and unsubscribe-all endpoints. Each forwards ids from the request to the
 * injected service and returns the service's boolean as the response's success flag. Any exception
 * is logged; only D2fsException reaches the caller.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ISubsciptionsService;
import com.emc.d2fs.services.subscriptions_service.SubscribeRequest;
import com.emc.d2fs.services.subscriptions_service.SubscribeResponse;
import com.emc.d2fs.services.subscriptions_service.UnsubscribeAllRequest;
import com.emc.d2fs.services.subscriptions_service.UnsubscribeAllResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.stereotype.Controller;

@Controller
public class SubscriptionsServiceController extends AbstractController {
	/**
	 * The prefix and the first action share the word "subscribe", so the subscribe endpoint's full
	 * path is "/subscribe/subscribe".
	 */
	private static final String NS_URI_SUBSCRIPTIONS = "/subscribe";
	private static final String SUBSCRIBE_REQUEST = NS_URI_SUBSCRIPTIONS + "/subscribe";
	/**
	 * Full path is "/subscribe/unsubscribeall", all lower case after the prefix.
	 */
	private static final String UNSUBSCRIBE_ALL_REQUEST = NS_URI_SUBSCRIPTIONS + "/unsubscribeall";
	/**
	 * The interface name is spelled ISubsciptionsService and must be used exactly as written.
	 */
	private final ISubsciptionsService service;

	@Autowired
	public SubscriptionsServiceController(ISubsciptionsService subscriptionsService){
		this.service = subscriptionsService;
	}

	@RequestMapping(value = SUBSCRIBE_REQUEST, method = RequestMethod.POST)
	public @ResponseBody SubscribeResponse handleSubscribeRequest(
			@RequestBody SubscribeRequest request)throws D2fsException {
		SubscribeResponse response = new SubscribeResponse();
		try {
			// Subscribes the object with the given id under the named configuration. The returned
			// flag is copied to success unchanged.
			response.setSuccess(service.subscribe(request.getContext(), request.getId(),request.getConfigname()));
		} catch (Exception e) {
			// A swallowed non-D2fsException leaves success at the response's default. The client
			// then gets a normal reply and never sees the error.
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException)e;
			}
		}
		return response;
	}

	@RequestMapping(value = UNSUBSCRIBE_ALL_REQUEST, method = RequestMethod.POST)
	public @ResponseBody UnsubscribeAllResponse handleUnsubscribeAllRequest(
			@RequestBody UnsubscribeAllRequest request)throws D2fsException {
		UnsubscribeAllResponse response = new UnsubscribeAllResponse();
		try {
			// Takes only the context and an id, with no configuration name. The service decides
			// which subscriptions count as "all" for that id.
			response.setSuccess(service.unsubscribeAll(request.getContext(), request.getId()));
		} catch (Exception e) {
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException)e;
			}
		}
		return response;
	}
}
