/*
 * Returns the items of a named detail for an object, reachable two ways under /details. A client
 * can post a full request body to getDetailContent, or post just the Context with the detail name
 * and id carried in the path. Both overloads call the injected IDetailsService with the same three
 * arguments and put its items into a new response. Only D2fsException is rethrown after logging.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDetailsService;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.services.details_service.GetDetailContentRequest;
import com.emc.d2fs.services.details_service.GetDetailContentResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class DetailsServiceController extends AbstractController {

	/* ***** Namespace URI and services URI ***** */
	private final static String NS_URI_DETAIL = "/details";

	// service URIs
	private final static String GET_DETAIL_CONTENT = NS_URI_DETAIL
			+ "/getDetailContent";
	/**
	 * Route template with two path variables. For example, POST /details/versions/abc binds
	 * detail_name to versions and id to abc. The getDetailContent path has only one segment after
	 * /details, so it does not match this pattern.
	 */
	private final static String GET_DETAIL_BY_ID = NS_URI_DETAIL
			+ "/{detail_name}/{id}";

	private final IDetailsService service;

	@Autowired
	public DetailsServiceController(IDetailsService detailsService) {
		super();
		service = detailsService;
	}

	@RequestMapping(value = GET_DETAIL_CONTENT, method = RequestMethod.POST)
	public @ResponseBody
	GetDetailContentResponse handleGetContentRequest(
			@RequestBody GetDetailContentRequest request) throws D2fsException {
		GetDetailContentResponse response = new GetDetailContentResponse();

		try {
			// The detail name arrives as a field of the request body here, rather than through the
			// path as in the overload below.
			response.setDocItems(service.getDetailContent(request.getContext(),
					request.getId(), request.getDetailName()));
		} catch (Exception e) {
			LOG.error("{}", e);

			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}

		return response;
	}

	@RequestMapping(value = GET_DETAIL_BY_ID, method = RequestMethod.POST)
	public @ResponseBody
	GetDetailContentResponse handleGetContentRequest(
			@RequestBody Context context,
			@PathVariable(value = "detail_name") String detailName,
			@PathVariable(value = "id") String id) throws D2fsException {
		GetDetailContentResponse response = new GetDetailContentResponse();

		try {
			// The id is passed before the detail name, matching the body-based handler, even
			// though the path lists the name first.
			response.setDocItems(service.getDetailContent(context, id,
					detailName));
		} catch (Exception e) {
			LOG.error("{}", e);

			if (e instanceof D2fsException)
				throw (D2fsException) e;
		}

		return response;
	}

}
