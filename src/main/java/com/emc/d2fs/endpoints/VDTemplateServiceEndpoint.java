package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IVDTemplateService;
import com.emc.d2fs.services.d2_vd_template_service.GetVdTemplatesRequest;
import com.emc.d2fs.services.d2_vd_template_service.GetVdTemplatesResponse;
import com.emc.d2fs.services.d2_vd_template_service.SetVdTemplateRequest;
import com.emc.d2fs.services.d2_vd_template_service.SetVdTemplateResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * SOAP-based web-service endpoint to facilitate document's VD templates.
 */
@Endpoint
public class VDTemplateServiceEndpoint extends AbstractEndpoint
{
	private static final String				NS_URI_VD_TEMPLATE				= "http://www.emc.com/d2fs/services/d2_vd_template_service";
	private static final String				GET								= "getVDTemplatesRequest";
	private static final String				SET								= "setVDTemplateRequest";

	private final IVDTemplateService		service;

	@Autowired
	public VDTemplateServiceEndpoint(IVDTemplateService service) {
		this.service = service;
	}

	/**
	 * Retrieves available Virtual Document (VD) templates of a document
	 * 
	 * @param request
	 * @return response with the list of available VD templates.
	 * @throws D2fsException
	 */
	@PayloadRoot(namespace = NS_URI_VD_TEMPLATE, localPart = GET)
	@ResponsePayload
	public GetVdTemplatesResponse getVdTemplatesRequest(@RequestPayload GetVdTemplatesRequest request) throws D2fsException {
		GetVdTemplatesResponse response = new GetVdTemplatesResponse();

		response.getTemplates().addAll(service.getTemplates(request.getContext(), request.getId()));

		return response;
	}

	/**
	 * Applies the named VD template to a document.
	 *
	 * @param request
	 * @return response carrying the success flag
	 * @throws D2fsException
	 */
	@PayloadRoot(namespace = NS_URI_VD_TEMPLATE, localPart = SET)
	@ResponsePayload
	public SetVdTemplateResponse getVdTemplatesRequest(@RequestPayload SetVdTemplateRequest request) throws D2fsException	{
		SetVdTemplateResponse response = new SetVdTemplateResponse();

		response.setSuccess(service.setTemplate(request.getContext(), request.getId(), request.getTemplateName()));

		return response;
	}
}
