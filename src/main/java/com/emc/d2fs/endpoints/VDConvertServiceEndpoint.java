package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IVDConvertService;
import com.emc.d2fs.services.vdconvert_service.ConvertToSimpleDocRequest;
import com.emc.d2fs.services.vdconvert_service.ConvertToSimpleDocResponse;
import com.emc.d2fs.services.vdconvert_service.ConvertToVDRequest;
import com.emc.d2fs.services.vdconvert_service.ConvertToVDResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * SOAP-based web-service endpoint to facilitate document conversions between
 * virtual and simple modes.
 */
@Endpoint
public class VDConvertServiceEndpoint extends AbstractEndpoint
{
	private final static String				NS_URI_VDCONVERT				= "http://www.emc.com/d2fs/services/vdconvert_service";

	private static final String				CONVERT_TO_VD					= "convertToVDRequest";

	private static final String				CONVERT_TO_SIMPLE_DOC			= "convertToSimpleDocRequest";

	private final IVDConvertService			service;

	@Autowired
	public VDConvertServiceEndpoint(IVDConvertService vdConvertService)
	{
		this.service = vdConvertService;

	}

	/**
	 * Converts a document into a virtual document. Exceptions other than
	 * D2fsException are logged and swallowed.
	 * 
	 * @param request
	 * @return response carrying the success flag
	 * @throws D2fsException
	 */
	@PayloadRoot(namespace = NS_URI_VDCONVERT, localPart = CONVERT_TO_VD)
	@ResponsePayload
	public ConvertToVDResponse handleConvertToVDRequest(@RequestPayload ConvertToVDRequest request) throws D2fsException
	{
		ConvertToVDResponse response = new ConvertToVDResponse();

		try
		{
			response.setSuccess(service.convertToVD(request.getContext(), request.getId()));
		}
		catch (Exception e)
		{
			LOG.error("{}", e);

			if (e instanceof D2fsException)
				throw((D2fsException) e);
		}

		return response;
	}

	/**
	 * Converts a virtual document back into a simple document. Exceptions
	 * other than D2fsException are logged and swallowed.
	 * 
	 * @param request
	 * @return response carrying the success flag
	 * @throws D2fsException
	 */
	@PayloadRoot(namespace = NS_URI_VDCONVERT, localPart = CONVERT_TO_SIMPLE_DOC)
	@ResponsePayload
	public ConvertToSimpleDocResponse handleConvertToSimpleDocRequest(@RequestPayload ConvertToSimpleDocRequest request) throws D2fsException
	{
		ConvertToSimpleDocResponse response = new ConvertToSimpleDocResponse();

		try
		{
			response.setSuccess(service.convertToSimpleDoc(request.getContext(), request.getId()));
		}
		catch (Exception e)
		{
			LOG.error("{}", e);

			if (e instanceof D2fsException)
				throw((D2fsException) e);
		}

		return response;
	}
}
