package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IValidationService;
import com.emc.d2fs.services.d2_validation_service.CheckAttributesConstraintsRequest;
import com.emc.d2fs.services.d2_validation_service.CheckAttributesConstraintsResponse;
import com.emc.d2fs.services.d2_validation_service.CheckObjectConstraintsRequest;
import com.emc.d2fs.services.d2_validation_service.CheckObjectConstraintsResponse;
import com.emc.d2fs.services.d2_validation_service.CheckUniquenessRequest;
import com.emc.d2fs.services.d2_validation_service.CheckUniquenessResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * SOAP-based web-service endpoint to perform checks and validations on documents
 */
@Endpoint
public class ValidationServiceEndpoint extends AbstractEndpoint
{
	private static final String				NS_URI_VALIDATION				= "http://www.emc.com/d2fs/services/d2_validation_service";
	private static final String				UNIQUENESS						= "checkUniquenessRequest";
	private static final String				ATT_CONSTRAINTS					= "checkAttributesConstraintsRequest";
	private static final String				OBJ_CONSTRAINTS					= "checkObjectConstraintsRequest";

	private final IValidationService		service;

	@Autowired
	public ValidationServiceEndpoint(IValidationService service)
	{
		this.service = service;
	}

	/**
	 * Checks uniqueness of a document against the given configuration
	 * 
	 * @param request
	 * @return response carrying the success flag
	 * @throws D2fsException
	 */
	@PayloadRoot(namespace = NS_URI_VALIDATION, localPart = UNIQUENESS)
	@ResponsePayload
	public CheckUniquenessResponse handleCheckUniquenessRequest(@RequestPayload CheckUniquenessRequest request) throws D2fsException
	{
		CheckUniquenessResponse response = new CheckUniquenessResponse();

		response.setSuccess(service.checkUniqueness(request.getContext(), request.getId(), request.getConfigurationName()));

		return response;
	}

	/**
	 * Checks the given attributes of a document against their constraints
	 * 
	 * @param request
	 * @return response with the attributes returned by the check
	 * @throws D2fsException
	 */
	@PayloadRoot(namespace = NS_URI_VALIDATION, localPart = ATT_CONSTRAINTS)
	@ResponsePayload
	public CheckAttributesConstraintsResponse handleCheckAttributesContstraintsRequest(@RequestPayload CheckAttributesConstraintsRequest request) throws D2fsException
	{
		CheckAttributesConstraintsResponse response = new CheckAttributesConstraintsResponse();

		response.getAttributes().addAll(service.checkAttributesConstraints(request.getContext(), request.getId(), request.getAttributes()));

		return response;
	}

	/**
	 * Checks a document against its object constraints
	 * 
	 * @param request
	 * @return response with the attributes returned by the check
	 * @throws D2fsException
	 */
	@PayloadRoot(namespace = NS_URI_VALIDATION, localPart = OBJ_CONSTRAINTS)
	@ResponsePayload
	public CheckObjectConstraintsResponse handleCheckObjectConstraintsRequest(@RequestPayload CheckObjectConstraintsRequest request) throws D2fsException
	{
		CheckObjectConstraintsResponse response = new CheckObjectConstraintsResponse();

		response.getAttributes().addAll(service.checkObjectConstraints(request.getContext(), request.getId()));

		return response;
	}
}
