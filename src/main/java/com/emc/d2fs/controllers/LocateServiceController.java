/*
 * Exposes the locate operations as POST endpoints under /locate, each reading a request body and
 * writing the returned object as the response body. Each handler creates an empty response and
 * passes the request's context and one lookup key to the injected ILocateService. That key is an
 * id, an object name, a query string, a path, or a type and value. The handler then copies the
 * result into the response. All seven handlers share one error rule: a D2fsException is logged and
 * rethrown, while any other exception is logged and swallowed, so the caller gets the response as
 * it stood when the call failed.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ILocateService;
import com.emc.d2fs.services.locate_service.GetLocationByDqlRequest;
import com.emc.d2fs.services.locate_service.GetLocationByDqlResponse;
import com.emc.d2fs.services.locate_service.GetLocationByIdRequest;
import com.emc.d2fs.services.locate_service.GetLocationByIdResponse;
import com.emc.d2fs.services.locate_service.GetLocationByNameRequest;
import com.emc.d2fs.services.locate_service.GetLocationByNameResponse;
import com.emc.d2fs.services.locate_service.GetLocationByPathRequest;
import com.emc.d2fs.services.locate_service.GetLocationByPathResponse;
import com.emc.d2fs.services.locate_service.GetLocationByTypeRequest;
import com.emc.d2fs.services.locate_service.GetLocationByTypeResponse;
import com.emc.d2fs.services.locate_service.GetLocationForBreadCrumbRequest;
import com.emc.d2fs.services.locate_service.GetLocationForBreadCrumbResponse;
import com.emc.d2fs.services.locate_service.GetLocationRequest;
import com.emc.d2fs.services.locate_service.GetLocationResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class LocateServiceController extends AbstractController {
	final private static String NS_URI_LOCATE = "/locate";
	final private static String GET_LOCATION = NS_URI_LOCATE + "/getLocation";
	final private static String GET_LOCATION_FOR_BREADCRUMB = NS_URI_LOCATE + "/getLocationForBreadCrumb";
	final private static String GET_LOCATION_BY_ID = NS_URI_LOCATE + "/getLocationById";
	final private static String GET_LOCATION_BY_NAME = NS_URI_LOCATE + "/getLocationByName";
	final private static String GET_LOCATION_BY_DQL = NS_URI_LOCATE + "/getLocationByDql";
	final private static String GET_LOCATION_BY_PATH = NS_URI_LOCATE + "/getLocationByPath";
	final private static String GET_LOCATION_BY_TYPE = NS_URI_LOCATE + "/getLocationByType";
	
	/**
	 * Injected once through the constructor and used by every request this controller handles; the
	 * controller keeps no other per-request state.
	 */
	private final ILocateService service;

	@Autowired
	public LocateServiceController(ILocateService service) {
		this.service = service;
	}

	/**
	 * The request body supplies the context and object id, and the list the service returns
	 * becomes the response's path items.
	 */
	@RequestMapping(value = GET_LOCATION, method = RequestMethod.POST)
	public @ResponseBody GetLocationResponse handleGetLocationRequest(
			@RequestBody GetLocationRequest request) 
					throws D2fsException  {
		GetLocationResponse response = new GetLocationResponse();
		
		try {
			final List<String> result = service.locate(request.getContext(), request.getId());
			
			// A null result from the service is treated like an empty list: the response goes back
			// with no path items instead of passing null to addAll.
			if(result != null){
				response.getPathItems().addAll(result);
			}
		} catch (Exception e) {
			// Catching Exception also covers unchecked failures, but only D2fsException is
			// rethrown; for example, a runtime failure inside locate ends here and the caller
			// receives the response with zero path items.
			LOG.error("{}", e);
			
			if(e instanceof D2fsException)
				throw (D2fsException)e;
		}
		return response;
	}
	
	@RequestMapping(value = GET_LOCATION_FOR_BREADCRUMB, method = RequestMethod.POST)
	public @ResponseBody GetLocationForBreadCrumbResponse handleGetLocationForBreadCrumbRequest(
			@RequestBody GetLocationForBreadCrumbRequest request) 
					throws D2fsException  {
		GetLocationForBreadCrumbResponse response = new GetLocationForBreadCrumbResponse();
		
		try {
			// Unlike the list-based handlers, the breadcrumb result is set whole and the request's
			// attributes are passed as well; there is no null check, and a failure leaves the path
			// infos as the new response held them.
			response.setPathInfos(service.locateForBreadCrumb(request.getContext(), request.getId(), request.getAttributes()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if(e instanceof D2fsException)
				throw (D2fsException)e;
		}
		return response;
	}	

	@RequestMapping(value = GET_LOCATION_BY_ID, method = RequestMethod.POST)
	public @ResponseBody GetLocationByIdResponse handleGetLocationByIdRequest(
			@RequestBody GetLocationByIdRequest request) 
					throws D2fsException {
		GetLocationByIdResponse response = new GetLocationByIdResponse();
		
		try {
			// Same flow as the getLocation handler, routed through locateById; only the service
			// method differs.
			final List<String> result = service.locateById(request.getContext(), request.getId());
			
			if(result != null){
				response.getPathItems().addAll(result);
			}
		} catch (Exception e) {
			LOG.error("{}", e);
			
			if(e instanceof D2fsException)
				throw (D2fsException)e;
		}
		return response;
	}
	
	@RequestMapping(value = GET_LOCATION_BY_NAME, method = RequestMethod.POST)
	public @ResponseBody GetLocationByNameResponse handleGetLocationNameIdRequest(
			@RequestBody GetLocationByNameRequest request) 
					throws D2fsException {
		GetLocationByNameResponse response = new GetLocationByNameResponse();
		
		try {
			// The object name, not an id, is the lookup key here; null handling and error handling
			// match the other list handlers.
			final List<String> result = service.locateByName(request.getContext(), request.getObjectName());
			
			if(result != null){
				response.getPathItems().addAll(result);
			}
		} catch (Exception e) {
			LOG.error("{}", e);
			
			if(e instanceof D2fsException)
				throw (D2fsException)e;
		}
		return response;
	}	
	
	@RequestMapping(value = GET_LOCATION_BY_DQL, method = RequestMethod.POST)
	public @ResponseBody GetLocationByDqlResponse handleGetLocationByDqlRequest(
			@RequestBody GetLocationByDqlRequest request) 
					throws D2fsException  {
		GetLocationByDqlResponse response = new GetLocationByDqlResponse();
		
		try {
			// The query string from the request is handed to the service as is; this controller
			// does not inspect or change it.
			final List<String> result = service.locateByDql(request.getContext(), request.getDql());
			
			if(result != null){
				response.getPathItems().addAll(result);
			}
		} catch (Exception e) {
			LOG.error("{}", e);
			
			if(e instanceof D2fsException)
				throw (D2fsException)e;
		}
		return response;
	}	

	@RequestMapping(value = GET_LOCATION_BY_PATH, method = RequestMethod.POST)
	public @ResponseBody GetLocationByPathResponse handleGetLocationByPathRequest(
			@RequestBody GetLocationByPathRequest request) 
					throws D2fsException  {
		GetLocationByPathResponse response = new GetLocationByPathResponse();
		
		try {
			// The path lookup also forwards the request's attributes, as the type lookup below
			// does.
			final List<String> result = service.locateByPath(request.getContext(), request.getPath(), request.getAttributes());
			
			if(result != null){
				response.getPathItems().addAll(result);
			}
		} catch (Exception e) {
			LOG.error("{}", e);
			
			if(e instanceof D2fsException)
				throw (D2fsException)e;
		}
		return response;
	}	

	@RequestMapping(value = GET_LOCATION_BY_TYPE, method = RequestMethod.POST)
	public @ResponseBody GetLocationByTypeResponse handleGetLocationByTypeRequest(
			@RequestBody GetLocationByTypeRequest request) 
					throws D2fsException {
		GetLocationByTypeResponse response = new GetLocationByTypeResponse();
		
		try {
			// The type lookup passes a type, a value and attributes; as in the other list
			// handlers, a null result leaves the path items empty.
			final List<String> result = service.locateByType(request.getContext(), request.getType(), request.getValue(), request.getAttributes());
			
			if(result != null){
				response.getPathItems().addAll(result);
			}
		} catch (Exception e) {
			LOG.error("{}", e);
			
			if(e instanceof D2fsException)
				throw (D2fsException)e;
		}
		return response;
	}	
}
