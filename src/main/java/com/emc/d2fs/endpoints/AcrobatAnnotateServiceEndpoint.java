/*
 * Spring Web Services endpoint that answers one SOAP payload type by asking the injected service
 * for a URL for the given context and id. The URL goes into a fresh response. A failure is logged.
 * A D2fsException is rethrown, while any other exception is swallowed and still yields the
 * response with no URL set.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IAcrobatAnnotateService;
import com.emc.d2fs.services.acrobat_annotate_service.GetAcrobatAnnotateURLRequest;
import com.emc.d2fs.services.acrobat_annotate_service.GetAcrobatAnnotateURLResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class AcrobatAnnotateServiceEndpoint extends AbstractEndpoint
{

	private static final String NS_URI_ACROBATCOMMENT = "http://www.emc.com/d2fs/services/acrobat_annotate_service";
	private static final String GET_ACROBAT_COMMENT_URL_CONTENT = "getAcrobatAnnotateURLRequest";

	private final IAcrobatAnnotateService service;

	@Autowired
	public AcrobatAnnotateServiceEndpoint(IAcrobatAnnotateService acrobatCommentService)
	{
		this.service = acrobatCommentService;
	}

	/**
	 * Spring routes a request here when its root element matches this namespace and local name,
	 * and marshals the returned object as the reply payload.
	 */
	@PayloadRoot(namespace = NS_URI_ACROBATCOMMENT, localPart = GET_ACROBAT_COMMENT_URL_CONTENT)
	@ResponsePayload
	public GetAcrobatAnnotateURLResponse handleAcrobatRequest(@RequestPayload GetAcrobatAnnotateURLRequest request) throws D2fsException
	{
		GetAcrobatAnnotateURLResponse response = new GetAcrobatAnnotateURLResponse();

		try
		{
			response.setUrl(service.getAcrobatAnnotateURL(request.getContext(), request.getId()));
		}
		catch (final Exception e)
		{
			// Logging happens before the type check, so an exception is recorded whether it is
			// rethrown or swallowed.
			LOG.error("{}", e);
			if (e instanceof D2fsException)
			{
				throw (D2fsException) e;
			}
		}
		return response;

	}

}
