/*
 * Reads and adds comments on an object via Spring Web Services. Each routed request's context and
 * id are forwarded to the injected ICenterstageService, and the service's result is copied into a
 * new response. Both handlers log every exception, rethrow a D2fsException and swallow the rest,
 * leaving the response field unset.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ICenterstageService;
import com.emc.d2fs.models.getcomments_result.GetCommentsResult;
import com.emc.d2fs.services.centerstage_service.AddCenterstageCommentRequest;
import com.emc.d2fs.services.centerstage_service.AddCenterstageCommentResponse;
import com.emc.d2fs.services.centerstage_service.GetCenterstageCommentsRequest;
import com.emc.d2fs.services.centerstage_service.GetCenterstageCommentsResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class CenterstageServiceEndpoint extends AbstractEndpoint {

	private static final String NS_URI_CENTERSTAGE = "http://www.emc.com/d2fs/services/centerstage_service";
	private static final String GET_COMMENTS_CONTENT = "getCenterstageCommentsRequest";
	private static final String ADD_COMMENT_CONTENT = "addCenterstageCommentRequest";

	private final ICenterstageService service;

	@Autowired
	public CenterstageServiceEndpoint(ICenterstageService centerstageService) {
		this.service = centerstageService;
	}

	@PayloadRoot(namespace = NS_URI_CENTERSTAGE, localPart = GET_COMMENTS_CONTENT)
	@ResponsePayload
	public GetCenterstageCommentsResponse handleGetContentRootRequest(@RequestPayload GetCenterstageCommentsRequest request) throws D2fsException {

		GetCenterstageCommentsResponse response = new GetCenterstageCommentsResponse();
		try {
			// The whole comments result object from the service is stored unchanged in the
			// response.
			GetCommentsResult result = service.getComments(request.getContext(), request.getId());
			response.setGetCommentsResult(result);

		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException)  
				throw (D2fsException) e;
		}
		return response;
	}

	/**
	 * This overload adds a comment rather than reading any; it returns the id string the service
	 * gives back.
	 */
	@PayloadRoot(namespace = NS_URI_CENTERSTAGE, localPart = ADD_COMMENT_CONTENT)
	@ResponsePayload
	public AddCenterstageCommentResponse handleGetContentRootRequest(@RequestPayload AddCenterstageCommentRequest request) throws D2fsException {

		AddCenterstageCommentResponse response = new AddCenterstageCommentResponse();
		try {
			String objectId = service.addComment(request.getContext(), request.getId(), request.getComment());
			// Stays unset in the response if an exception other than D2fsException is swallowed
			// below.
			response.setObjectId(objectId);

		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException)  
				throw (D2fsException) e;
		}
		return response;
	}
}
