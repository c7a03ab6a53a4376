/*
 * Exposes three SOAP operations that move, copy or link child objects under a target. Each handler
 * forwards the request's context, target id and child ids to the injected IMoveService and stores
 * the service's result as the response's success value. Move also passes a source id. A
 * D2fsException is logged and rethrown, and any other exception is logged while the response
 * returns with success left unset.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IMoveService;
import com.emc.d2fs.services.move_service.CopyRequest;
import com.emc.d2fs.services.move_service.CopyResponse;
import com.emc.d2fs.services.move_service.LinkRequest;
import com.emc.d2fs.services.move_service.LinkResponse;
import com.emc.d2fs.services.move_service.MoveRequest;
import com.emc.d2fs.services.move_service.MoveResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * Endpoint class to handle {@link MoveRequest}, {@link CopyRequest} and {@link LinkRequest}.
 *
 */
@Endpoint
public class MoveServiceEndpoint extends AbstractEndpoint {
	private static final String NS_URI_MOVE = "http://www.emc.com/d2fs/services/move_service";
	private static final String MOVE_CHILD = "moveRequest";
	private static final String COPY_CHILD = "copyRequest";
	private static final String LINK_CHILD = "linkRequest";

	private final IMoveService service;

	@Autowired
	public MoveServiceEndpoint(IMoveService moveService){
		this.service = moveService;
	}

	@PayloadRoot(namespace = NS_URI_MOVE, localPart = MOVE_CHILD)
	@ResponsePayload
	public MoveResponse handleMoveRequest(@RequestPayload MoveRequest request) throws D2fsException {
		MoveResponse response = new MoveResponse();

		try {
			// Argument order is target, then source, then children; the copy and link calls below
			// take no source id.
			response.setSuccess( service.move(request.getContext(), request.getTargetId(), request.getSourceId(), request.getChildIds() ) );
		} catch (Exception e) {
			// A failure other than D2fsException stops here, so the caller sees a response without
			// a success value rather than a fault.
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}

	@PayloadRoot(namespace = NS_URI_MOVE, localPart = COPY_CHILD)
	@ResponsePayload
	public CopyResponse handleCopyRequest(@RequestPayload CopyRequest request) throws D2fsException {
		CopyResponse response = new CopyResponse();

		try {
			response.setSuccess( service.copy(request.getContext(), request.getTargetId(), request.getChildIds() ) );
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}

	@PayloadRoot(namespace = NS_URI_MOVE, localPart = LINK_CHILD)
	@ResponsePayload
	public LinkResponse handleCopyRequest(@RequestPayload LinkRequest request) throws D2fsException {
		LinkResponse response = new LinkResponse();

		try {
			response.setSuccess( service.link( request.getContext(), request.getTargetId(), request.getChildIds() ) );
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
}
