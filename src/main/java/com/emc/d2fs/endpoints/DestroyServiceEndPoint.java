package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDestroyService;
import com.emc.d2fs.services.destroy_service.DestroyAllRequest;
import com.emc.d2fs.services.destroy_service.DestroyAllResponse;
import com.emc.d2fs.services.destroy_service.DestroyRequest;
import com.emc.d2fs.services.destroy_service.DestroyResponse;
import com.emc.d2fs.services.destroy_service.IsDialogRequiredRequest;
import com.emc.d2fs.services.destroy_service.IsDialogRequiredResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * SOAP/XML end point class for the Destroy service operations and requests.
 * Handles SOAP requests and produces a SOAP response.
 * 
 */
@Endpoint
public class DestroyServiceEndPoint extends AbstractEndpoint {

	private static final String NS_URI_DESTROY = "http://www.emc.com/d2fs/services/destroy_service";
	private static final String DESTROY = "destroyRequest";
	private static final String DESTROY_All = "destroyAllRequest";
	private static final String IS_DIALOG_REQUIRED = "isDialogRequiredRequest";

	private final IDestroyService service;

	/**
	 * Autowired constructor.
	 * 
	 * @param destroyService
	 *            - Service layer entry point for destroy operations
	 */
	@Autowired
	public DestroyServiceEndPoint(IDestroyService destroyService) {
		this.service = destroyService;
	}

	/**
	 * End-point operation entry point for the destroy service.
	 * 
	 * @param request
	 *            - SOAP request
	 * @return - SOAP response.
	 * @throws D2fsException
	 */
	@PayloadRoot(namespace = NS_URI_DESTROY, localPart = DESTROY)
	public @ResponsePayload
	DestroyResponse handleDestroyRequest(@RequestPayload DestroyRequest request) throws D2fsException {

		DestroyResponse response = new DestroyResponse();
		try {
			response.setDestroyresult(service.destroy(request.getContext(), request.getId(), request.getAttributes()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	/**
	 * End-point operation entry point for destroying several objects.
	 * 
	 * @param request
	 *            - SOAP request
	 * @return - SOAP response.
	 * @throws D2fsException
	 */
	@PayloadRoot(namespace = NS_URI_DESTROY, localPart = DESTROY_All)
	public @ResponsePayload
	DestroyAllResponse handleDestroyAllRequest(@RequestPayload DestroyAllRequest request) throws D2fsException {

		DestroyAllResponse response = new DestroyAllResponse();
		try {
			response.setDestroyresult(service.destroyAll(request.getContext(), request.getIds(), request.getAttributes()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}

	/**
	 * Whether a dialog box is required to process this particular object.
	 * 
	 * @param request
	 *            - SOAP request
	 * @return - SOAP response.
	 * @throws D2fsException
	 */
	@PayloadRoot(namespace = NS_URI_DESTROY, localPart = IS_DIALOG_REQUIRED)
	public @ResponsePayload
	IsDialogRequiredResponse handleIsDialogRequiredRequest(@RequestPayload IsDialogRequiredRequest request) throws D2fsException {

		IsDialogRequiredResponse response = new IsDialogRequiredResponse();
		try {
			response.setResult(service.isDialogRequired(request.getContext(), request.getId()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}

}
