/*
 * Serves three POST endpoints under /property: one returns a dump of an object, one saves its
 * attributes and one reads selected properties, and each delegates to the injected
 * IPropertyService. Every handler builds its response first, calls the service with the request's
 * context and id, and stores the result; the service reference is the only shared state. A
 * D2fsException is logged and rethrown, while any other exception is logged and the still-empty
 * response is returned.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IPropertyService;
import com.emc.d2fs.services.property_service.DumpRequest;
import com.emc.d2fs.services.property_service.DumpResponse;
import com.emc.d2fs.services.property_service.GetPropertiesRequest;
import com.emc.d2fs.services.property_service.GetPropertiesResponse;
import com.emc.d2fs.services.property_service.SavePropertiesRequest;
import com.emc.d2fs.services.property_service.SavePropertiesResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class PropertyServiceController extends AbstractController {

	/**
	 * Paths below are formed by appending to this prefix, e.g. DUMP becomes "/property/dump".
	 */
	private static final String   NS_URI_PROPERTY       = "/property";

	private static final String   DUMP                  = NS_URI_PROPERTY + "/dump";
	private static final String   SAVE_PROPERTIES       = NS_URI_PROPERTY + "/saveProperties";
	private static final String   GET_PROPERTIES        = NS_URI_PROPERTY + "/getProperties";
	
	
	private final IPropertyService service;

	@Autowired
	public PropertyServiceController(IPropertyService PropertyService) {
		this.service = PropertyService;
	}

	@RequestMapping(value = DUMP, method = RequestMethod.POST)
	@ResponseBody
	public DumpResponse handleDumpRequest(@RequestBody DumpRequest request)	throws D2fsException {

		DumpResponse response = new DumpResponse();
		try {
			// The request id picks the object whose dump text is placed in the response.
			response.setDump(this.service.dump(request.getContext(), request.getId()));
        } catch (Exception e) {
        	LOG.error("{}",e);
        	if (e instanceof D2fsException)
        		throw (D2fsException)e;
        }

        return response;
	}
	
	/**
	 * Despite its name, this handler serves /saveProperties.
	 */
	@RequestMapping(value = SAVE_PROPERTIES, method = RequestMethod.POST)
	@ResponseBody
	public SavePropertiesResponse handleGetPropertyPageRequest(@RequestBody SavePropertiesRequest request) throws D2fsException {

		SavePropertiesResponse response = new SavePropertiesResponse();
		try {
			// The attributes from the body are saved against the given id, and the service's
			// return value is stored as the response's XML content.
			response.setXmlContent(this.service.saveProperties(request.getContext(), 
															   request.getId(), 
															   request.getAttributes()));
        }
        catch (Exception e) {
        	LOG.error("{}",e);
        	if (e instanceof D2fsException)
        		throw (D2fsException)e;
        }

        return response;
	}

	@RequestMapping(value = GET_PROPERTIES, method = RequestMethod.POST)
	@ResponseBody
	public GetPropertiesResponse handleGetPropertiesRequest(@RequestBody GetPropertiesRequest request) throws D2fsException {

		GetPropertiesResponse response = new GetPropertiesResponse();
		try {
			// The request's attributes choose which properties are read. The returned values are
			// appended to the response's attribute list, which stays empty if a non-D2fsException
			// is thrown.
			response.getAttributes().addAll(this.service.getProperties(request.getContext(), 
					   												   request.getId(), 
					   												   request.getAttributes()));
        }
        catch (Exception e) {
        	LOG.error("{}",e);
        	if (e instanceof D2fsException)
        		throw (D2fsException)e;
        }

        return response;
	}
}
