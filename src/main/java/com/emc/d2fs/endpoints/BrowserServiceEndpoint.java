/*
 * Serves three browser-tree queries over Spring Web Services, routing each payload by its root
 * element to a handler. Each handler passes the request's context, id, content type name and
 * check-children flag, plus any extra filter or facet fields, to the injected IBrowserService. The
 * returned node is stored in a fresh response. All three handlers share one error rule: every
 * exception is logged, a D2fsException is rethrown to the framework, and any other exception is
 * swallowed, so the response goes back with no node set.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IBrowserService;
import com.emc.d2fs.services.browser_service.GetBrowserContentRequest;
import com.emc.d2fs.services.browser_service.GetBrowserContentResponse;
import com.emc.d2fs.services.browser_service.GetBrowserFacetContentRequest;
import com.emc.d2fs.services.browser_service.GetBrowserFacetContentResponse;
import com.emc.d2fs.services.browser_service.GetFilteredBrowserContentRequest;
import com.emc.d2fs.services.browser_service.GetFilteredBrowserContentResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class BrowserServiceEndpoint extends AbstractEndpoint {

	/**
	 * All handlers map under this namespace. Each local-part constant names the request element
	 * that the matching method accepts.
	 */
	private static final String NS_URI_BROWSER = "http://www.emc.com/d2fs/services/browser_service";
	private static final String GET_CONTENT = "getBrowserContentRequest";
	private static final String GET_FILTERED_CONTENT = "getFilteredBrowserContentRequest";
	private static final String GET_FACET_CONTENT = "getBrowserFacetContentRequest";

	private final IBrowserService service;

	@Autowired
	public BrowserServiceEndpoint(IBrowserService browserService) {
		this.service = browserService;
	}

	@PayloadRoot(namespace = NS_URI_BROWSER, localPart = GET_CONTENT)
	@ResponsePayload
	public GetBrowserContentResponse handleGetContentRootRequest(@RequestPayload GetBrowserContentRequest request) throws D2fsException {

		// Built before the call so there is still a response to return when an exception other
		// than D2fsException is caught below.
		GetBrowserContentResponse response = new GetBrowserContentResponse();
		try {
			response.setNode(service.getBrowserContent(request.getContext(), request.getId(), request.getContentTypeName(), request.getCheckChildren()));

		} catch (Exception e) {
			LOG.error("{}", e);
			// Only a D2fsException leaves the method, matching its throws clause. Anything else
			// ends here after logging.
			if (e instanceof D2fsException)  
				throw (D2fsException) e;
		}
		return response;
	}

	@PayloadRoot(namespace = NS_URI_BROWSER, localPart = GET_FILTERED_CONTENT)
	@ResponsePayload
	public GetFilteredBrowserContentResponse handleGetFilteredContentRequest(@RequestPayload GetFilteredBrowserContentRequest request) throws D2fsException {

		GetFilteredBrowserContentResponse response = new GetFilteredBrowserContentResponse();
		try {
			// Same flow as the plain content query, but the locate id from the request is also
			// forwarded to the service.
			response.setNode(service.getFilteredBrowserContent(request.getContext(), request.getId(), request.getContentTypeName(), request.getCheckChildren(), request.getLocateId()));

		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException)  
				throw (D2fsException) e;
		}
		return response;
	}

	@PayloadRoot(namespace = NS_URI_BROWSER, localPart = GET_FACET_CONTENT)
	@ResponsePayload
	public GetBrowserFacetContentResponse handleGetFacetContentRootRequest(@RequestPayload GetBrowserFacetContentRequest request) throws D2fsException {

		GetBrowserFacetContentResponse response = new GetBrowserFacetContentResponse();
		try {
			// Argument order must follow the getBrowserFacetContent parameter list: facet name,
			// facet value and reset facet name sit between the content type name and the
			// check-children flag. The compiler only catches a swap if the swapped arguments
			// differ in type.
			response.setNode(service.getBrowserFacetContent(
					request.getContext(), 
					request.getId(), 
					request.getContentTypeName(), 
					request.getFacetName(), 
					request.getFacetValue(), 
					request.getResetFacetName(),
					request.getCheckChildren()));

		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException)  
				throw (D2fsException) e;
		}
		return response;
	}
}
