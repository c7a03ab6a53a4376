/*
 * Serves browser content over POST under /browser, turning each request into a call on the
 * injected browser service and placing the returned node in the response. Three endpoints take a
 * typed request body. Two more take a bare Context body and read the content type, the
 * check-children value and an optional id from URL path segments. Every handler logs a failure and
 * rethrows a D2fsException; for any other exception it returns the response with no node set.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IBrowserService;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.services.browser_service.GetBrowserContentRequest;
import com.emc.d2fs.services.browser_service.GetBrowserContentResponse;
import com.emc.d2fs.services.browser_service.GetBrowserFacetContentRequest;
import com.emc.d2fs.services.browser_service.GetBrowserFacetContentResponse;
import com.emc.d2fs.services.browser_service.GetFilteredBrowserContentRequest;
import com.emc.d2fs.services.browser_service.GetFilteredBrowserContentResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class BrowserServiceController extends AbstractController {

	private static final String NS_URI_BROWSER = "/browser";

	private static final String GET_CONTENT = NS_URI_BROWSER + "/getBrowserContent";

	private static final String GET_FILTERED_CONTENT = NS_URI_BROWSER + "/getFilteredBrowserContent";

	private static final String GET_FACET_CONTENT = NS_URI_BROWSER + "/getBrowserFacetContent";

	/**
	 * This pattern has two variables: POST /browser/folder/true binds content_type to folder and
	 * check_children to true. The literal paths above have only one segment after /browser, so
	 * they cannot match this pattern.
	 */
	private static final String GET_CONTENT_BY_TYPE = NS_URI_BROWSER + "/{content_type}/{check_children}";

	/**
	 * Three segments select this pattern instead. For example, /browser/folder/abc/false gives
	 * type folder, id abc and check_children false.
	 */
	private static final String GET_CONTENT_BY_ID = NS_URI_BROWSER + "/{content_type}/{id}/{check_children}";

	private final IBrowserService service;

	@Autowired
	public BrowserServiceController(IBrowserService browserService) {
		this.service = browserService;
	}

	@RequestMapping(value = GET_CONTENT, method = RequestMethod.POST)
	@ResponseBody
	public GetBrowserContentResponse handleGetContentRootRequest(@RequestBody GetBrowserContentRequest request)
			throws D2fsException {
		final GetBrowserContentResponse resp = new GetBrowserContentResponse();

		try {
			// The check-children value is passed through as a string. This same service call is
			// shared with both path-variable handlers below.
			resp.setNode(this.service.getBrowserContent(request.getContext(), request.getId(),
					request.getContentTypeName(), request.getCheckChildren()));
		} catch (Exception e) {
			this.LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return resp;
	}

	@RequestMapping(value = GET_FACET_CONTENT, method = RequestMethod.POST)
	@ResponseBody
	public GetBrowserFacetContentResponse handleGetFacetContentRootRequest(
			@RequestBody GetBrowserFacetContentRequest request) throws D2fsException {
		final GetBrowserFacetContentResponse resp = new GetBrowserFacetContentResponse();
		try {
			// Adds the facet name, the facet value and a facet name to reset to the arguments of
			// the plain content call.
			resp.setNode(this.service.getBrowserFacetContent(request.getContext(), request.getId(),
					request.getContentTypeName(), request.getFacetName(), request.getFacetValue(),
					request.getResetFacetName(), request.getCheckChildren()));
		} catch (Exception e) {
			this.LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return resp;
	}

	/**
	 * This overloads the typed handler above under the same Java name. Spring tells the two apart
	 * by path, not by method name.
	 */
	@RequestMapping(value = GET_CONTENT_BY_TYPE, method = RequestMethod.POST)
	@ResponseBody
	public GetBrowserContentResponse handleGetContentRootRequest(@RequestBody Context context,
			@PathVariable("content_type") String type,
			@PathVariable(value = "check_children") String checkChildren) throws D2fsException {
		final GetBrowserContentResponse resp = new GetBrowserContentResponse();
		try {
			// No id is available on this path, so null is passed in its place.
			resp.setNode(this.service.getBrowserContent(context, null, type, checkChildren));
		} catch (Exception e) {
			this.LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return resp;
	}

	@RequestMapping(value = GET_CONTENT_BY_ID, method = RequestMethod.POST)
	@ResponseBody
	public GetBrowserContentResponse handleGetContentRequest(@RequestBody Context context,
			@PathVariable("content_type") String type, @PathVariable("id") String id,
			@PathVariable("check_children") String checkChildren) throws D2fsException {
		final GetBrowserContentResponse resp = new GetBrowserContentResponse();
		try {
			// Differs from the previous handler only in passing the id taken from the path.
			resp.setNode(this.service.getBrowserContent(context, id, type, checkChildren));
		} catch (Exception e) {
			this.LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return resp;
	}

	@RequestMapping(value = GET_FILTERED_CONTENT, method = RequestMethod.POST)
	@ResponseBody
	public GetFilteredBrowserContentResponse handleGetFilteredBrowserRequest(
			@RequestBody GetFilteredBrowserContentRequest request) throws D2fsException {
		final GetFilteredBrowserContentResponse resp = new GetFilteredBrowserContentResponse();

		try {
			// Takes the same inputs as the plain content call, plus a locate id, sent to the
			// service in that order.
			resp.setNode(this.service.getFilteredBrowserContent(request.getContext(), request.getId(),
					request.getContentTypeName(), request.getCheckChildren(), request.getLocateId()));
		} catch (Exception e) {
			this.LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return resp;
	}
}
