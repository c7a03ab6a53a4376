/*
 * Exposes two check-in operations over Spring Web Services: fetching the check-in configuration
 * for an object with a force flag, and performing a check-in with its parameters. Each handler
 * forwards to the injected ICheckinService and stores the result in a new response. On failure
 * each handler logs the exception and rethrows a D2fsException; any other exception is swallowed
 * and the response is returned with its field unset.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ICheckinService;
import com.emc.d2fs.services.checkin_service.CheckinRequest;
import com.emc.d2fs.services.checkin_service.CheckinResponse;
import com.emc.d2fs.services.checkin_service.GetCheckinConfigRequest;
import com.emc.d2fs.services.checkin_service.GetCheckinConfigResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class CheckinServiceEndpoint extends AbstractEndpoint {

	private static final String NS_URI_CHECKIN = "http://www.emc.com/d2fs/services/checkin_service";
	private static final String GET_CHECKIN = "getCheckinConfigRequest";
	private static final String CHECKIN = "checkinRequest";

	private final ICheckinService service;

	@Autowired
	public CheckinServiceEndpoint(ICheckinService checkinService) {
		this.service = checkinService;
	}

	@PayloadRoot(namespace = NS_URI_CHECKIN, localPart = GET_CHECKIN)
	@ResponsePayload
	public GetCheckinConfigResponse handleGetContentRootRequest(@RequestPayload GetCheckinConfigRequest request) throws D2fsException {

		GetCheckinConfigResponse response = new GetCheckinConfigResponse();

		try {
			// The force flag is read with isForce and passed through unchanged; its effect is
			// decided by the service.
			response.setCheckinConfig(service.getCheckinConfig(request.getContext(), request.getId(), request.isForce()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException)  
				throw (D2fsException) e;
		}

		return response;
	}

	@PayloadRoot(namespace = NS_URI_CHECKIN, localPart = CHECKIN)
	@ResponsePayload
	public CheckinResponse handleGetContentRootRequest(@RequestPayload CheckinRequest request) throws D2fsException {

		CheckinResponse response = new CheckinResponse();

		try {
			// Forwards the context, id and check-in parameters unchanged. The service's result is
			// stored without inspection.
			response.setResult(service.checkin(request.getContext(), request.getId(), request.getCheckinParameters()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException)  
				throw (D2fsException) e;
		}

		return response;
	}
}
