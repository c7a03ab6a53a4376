/*
 * Exposes seven checkout-related operations over Spring Web Services, each routed by the namespace
 * and local name of the request's root element to one handler. Every handler follows the same
 * path: create the response, call one ICheckoutService method with the request's context and,
 * where needed, an id, an id list or attributes, then copy the returned value into the response.
 * Errors follow one rule throughout: each exception is logged and a D2fsException is rethrown for
 * the framework to report. Any other exception is swallowed, so the caller receives a response
 * whose field was never set.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ICheckoutService;
import com.emc.d2fs.services.checkout_service.CancelCheckoutAllRequest;
import com.emc.d2fs.services.checkout_service.CancelCheckoutAllResponse;
import com.emc.d2fs.services.checkout_service.CancelCheckoutRequest;
import com.emc.d2fs.services.checkout_service.CancelCheckoutResponse;
import com.emc.d2fs.services.checkout_service.CheckoutAsNewRequest;
import com.emc.d2fs.services.checkout_service.CheckoutAsNewResponse;
import com.emc.d2fs.services.checkout_service.CheckoutRequest;
import com.emc.d2fs.services.checkout_service.CheckoutResponse;
import com.emc.d2fs.services.checkout_service.GetCheckoutCountRequest;
import com.emc.d2fs.services.checkout_service.GetCheckoutCountResponse;
import com.emc.d2fs.services.checkout_service.TestCheckoutRequest;
import com.emc.d2fs.services.checkout_service.TestCheckoutResponse;
import com.emc.d2fs.services.checkout_service.TestControlledPrintRequest;
import com.emc.d2fs.services.checkout_service.TestControlledPrintResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class CheckoutServiceEndpoint extends AbstractEndpoint {

	/**
	 * Namespace shared by all seven mappings. Each local-part constant must equal the root element
	 * name of its request type.
	 */
	private static final String NS_URI_CONTENT = "http://www.emc.com/d2fs/services/checkout_service";
	private static final String CHECKOUT = "checkoutRequest";
	private static final String CHECKOUT_AS_NEW = "checkoutAsNewRequest";
	private static final String TEST_CHECKOUT = "testCheckoutRequest";
	private static final String CANCEL_CHECKOUT = "cancelCheckoutRequest";
	private static final String CANCEL_ALL_CHECKOUT = "cancelCheckoutAllRequest";
	private static final String COUNT_CHECKOUT = "getCheckoutCountRequest";
	private static final String TEST_CONTROLLED_PRINT = "testControlledPrintRequest";

	/**
	 * Set once by constructor injection and shared by every handler; the endpoint holds no other
	 * per-request state.
	 */
	private final ICheckoutService service;

	@Autowired
	public CheckoutServiceEndpoint(ICheckoutService checkoutService) {
		this.service = checkoutService;
	}

	/**
	 * Handlers are not declared in the same order as the constants. Routing depends only on the
	 * annotation values, so their order in the class does not matter.
	 */
	@PayloadRoot(namespace = NS_URI_CONTENT, localPart = CHECKOUT_AS_NEW)
	@ResponsePayload
	public CheckoutAsNewResponse handleCheckoutAsNewRequest(@RequestPayload CheckoutAsNewRequest request) throws D2fsException {

		CheckoutAsNewResponse response = new CheckoutAsNewResponse();
		try {
			// Only the context and a single id go to the service, and the returned value is stored
			// via setDone.
			response.setDone(service.checkoutAsNew(request.getContext(), request.getId()));

		} catch (Exception e) {
			// An exception other than D2fsException ends here after logging, and the response
			// returns with its done field unset.
			LOG.error("{}", e);
			if (e instanceof D2fsException)  
				throw (D2fsException) e;
		}
		return response;
	}

	@PayloadRoot(namespace = NS_URI_CONTENT, localPart = CHECKOUT)
	@ResponsePayload
	public CheckoutResponse handleCheckoutRequest(@RequestPayload CheckoutRequest request) throws D2fsException {

		CheckoutResponse response = new CheckoutResponse();
		try {
			response.setDone(service.checkout(request.getContext(), request.getId()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException)  
				throw (D2fsException) e;
		}
		return response;
	}

	@PayloadRoot(namespace = NS_URI_CONTENT, localPart = TEST_CHECKOUT)
	@ResponsePayload
	public TestCheckoutResponse handleTestCheckoutRequest(@RequestPayload TestCheckoutRequest request) throws D2fsException {

		TestCheckoutResponse response = new TestCheckoutResponse();
		try {
			// The value is stored via setResult rather than setDone, so this response exposes it
			// under a different field than the checkout handlers.
			response.setResult(service.testCheckout(request.getContext(), request.getId()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException)  
				throw (D2fsException) e;
		}
		return response;
	}

	@PayloadRoot(namespace = NS_URI_CONTENT, localPart = CANCEL_CHECKOUT)
	@ResponsePayload
	public CancelCheckoutResponse handleCancelCheckoutRequest(@RequestPayload CancelCheckoutRequest request) throws D2fsException {

		CancelCheckoutResponse response = new CancelCheckoutResponse();
		try {
			response.setDone(service.cancelCheckout(request.getContext(), request.getId()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException)  
				throw (D2fsException) e;
		}
		return response;
	}

	@PayloadRoot(namespace = NS_URI_CONTENT, localPart = CANCEL_ALL_CHECKOUT)
	@ResponsePayload
	public CancelCheckoutAllResponse handleCancelCheckoutAllRequest(@RequestPayload CancelCheckoutAllRequest request) throws D2fsException {

		CancelCheckoutAllResponse response = new CancelCheckoutAllResponse();
		try {
			// Takes the id collection from getIds instead of a single id and hands it to the
			// service in one call. The response holds one done value for the whole batch, not one
			// per id.
			response.setDone(service.cancelCheckoutAll(request.getContext(), request.getIds()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException)  
				throw (D2fsException) e;
		}
		return response;
	}

	@PayloadRoot(namespace = NS_URI_CONTENT, localPart = COUNT_CHECKOUT)
	@ResponsePayload
	public GetCheckoutCountResponse handleCountCheckoutRequest(@RequestPayload GetCheckoutCountRequest request) throws D2fsException {

		GetCheckoutCountResponse response = new GetCheckoutCountResponse();
		try {
			// The count needs only the context, so no id is read from the request.
			response.setCount(service.getNumberOfCheckoutDocument(request.getContext()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException)  
				throw (D2fsException) e;
		}
		return response;
	}

	@PayloadRoot(namespace = NS_URI_CONTENT, localPart = TEST_CONTROLLED_PRINT)
	@ResponsePayload
	public TestControlledPrintResponse handleTestControlledPrintRequest(@RequestPayload TestControlledPrintRequest request) throws D2fsException {

		TestControlledPrintResponse response = new TestControlledPrintResponse();
		try {
			// Adds the request's attributes to the usual context and id before calling the
			// service.
			response.setResult(service.testControlledPrint(request.getContext(), request.getId(), request.getAttributes()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException)  
				throw (D2fsException) e;
		}
		return response;
	}

}
