/*
 * Spring Web Services endpoint that applies configuration to one object. It forwards the context,
 * the id and three switches (ACL, autolink, naming) to the injected service, then returns an empty
 * acknowledgement.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IApplyConfigService;
import com.emc.d2fs.services.d2_apply_config_service.ApplyConfigRequest;
import com.emc.d2fs.services.d2_apply_config_service.ApplyConfigResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class ApplyConfigServiceEndpoint extends AbstractEndpoint
{
	private static final String NS_URI_APPLY_CONFIG = "http://www.emc.com/d2fs/services/d2_apply_config_service";
	private static final String SET = "applyConfigRequest";

	private final IApplyConfigService service;

	@Autowired
	public ApplyConfigServiceEndpoint(IApplyConfigService service)
	{
		this.service = service;
	}

	@PayloadRoot(namespace = NS_URI_APPLY_CONFIG, localPart = SET)
	@ResponsePayload
	public ApplyConfigResponse handleApplyConfig(@RequestPayload ApplyConfigRequest request) throws D2fsException
	{
		// There is no try/catch here, so any exception from the service, checked or not,
		// propagates straight to the framework. It is not logged here.
		service.applyConfig(request.getContext(), request.getId(), request.isAcl(), request.isAutolink(), request.isNaming());
		// The response carries no data. Returning it normally is what signals success.
		return new ApplyConfigResponse();
	}

}
