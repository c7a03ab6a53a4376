/*
 * Exposes three SOAP operations over an object's properties: dump an object by id, save attribute
 * values for an id, and read selected attributes for an id. Each handler passes the request
 * context, the id and, where present, the attributes to the injected IPropertyService and copies
 * the result into a new response. A D2fsException is logged and rethrown, and other exceptions are
 * logged while the response is returned without its result.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IPropertyService;
import com.emc.d2fs.services.property_service.DumpRequest;
import com.emc.d2fs.services.property_service.DumpResponse;
import com.emc.d2fs.services.property_service.GetPropertiesRequest;
import com.emc.d2fs.services.property_service.GetPropertiesResponse;
import com.emc.d2fs.services.property_service.SavePropertiesRequest;
import com.emc.d2fs.services.property_service.SavePropertiesResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * Endpoint for properties request/response. Uses {@link IPropertyService}
 *
 */
@Endpoint
public class PropertyServiceEndpoint extends AbstractEndpoint {
	/**
	 * Namespace and local part pairs that Spring WS matches against the payload root element to
	 * route each request below.
	 */
	private static final String NS_URI_PROPERTY = "http://www.emc.com/d2fs/services/property_service";
	private static final String DUMP = "dumpRequest";
	private static final String SAVE_PROPERTIES = "savePropertiesRequest";
	private static final String GET_PROPERTIES = "getPropertiesRequest";
	
	private final IPropertyService service;
	
	@Autowired
	public PropertyServiceEndpoint(IPropertyService propertyService){
		this.service = propertyService;
	}
	
	@PayloadRoot(namespace = NS_URI_PROPERTY, localPart = DUMP)
	@ResponsePayload
	public DumpResponse handleDumpRequest(@RequestPayload DumpRequest request) throws D2fsException {
		DumpResponse response = new DumpResponse();

		try {
			
			// The dump for the given id is stored on the response exactly as the service returns
			// it.
			response.setDump( service.dump( request.getContext(), request.getId() ));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}

		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_PROPERTY, localPart = SAVE_PROPERTIES)
	@ResponsePayload
	public SavePropertiesResponse handleGetPropertyPageRequest(@RequestPayload SavePropertiesRequest request) throws D2fsException {
		SavePropertiesResponse response = new SavePropertiesResponse();

		try {
			
			response.setXmlContent( service.saveProperties( request.getContext(), request.getId(), request.getAttributes() ));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}

		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_PROPERTY, localPart = GET_PROPERTIES)
	@ResponsePayload
	public GetPropertiesResponse handleGetPropertiesRequest(@RequestPayload GetPropertiesRequest request) throws D2fsException {
		GetPropertiesResponse response = new GetPropertiesResponse();

		try {
			
			// The request's attributes go to the service alongside the id, and the returned
			// attributes are appended to the response's own attribute list.
			response.getAttributes().addAll( service.getProperties( request.getContext(), request.getId(), request.getAttributes() ));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}

		return response;
	}

}
