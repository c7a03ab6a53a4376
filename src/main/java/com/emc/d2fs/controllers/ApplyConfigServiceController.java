/*
 * Handles POST /apply_config/set by passing the object id and three flags from the request to the
 * injected service's applyConfig.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IApplyConfigService;
import com.emc.d2fs.services.d2_apply_config_service.ApplyConfigRequest;
import com.emc.d2fs.services.d2_apply_config_service.ApplyConfigResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ApplyConfigServiceController extends AbstractController {

	private static final String NS_URI_APPLY_CONFIG = "/apply_config";

	private static final String SET = NS_URI_APPLY_CONFIG + "/set";

	private final IApplyConfigService service;

	@Autowired
	public ApplyConfigServiceController(IApplyConfigService service) {
		this.service = service;
	}

	@ResponseBody
	@RequestMapping(value = SET, method = RequestMethod.POST)
	public ApplyConfigResponse handleApplyConfig(@RequestBody ApplyConfigRequest request) throws D2fsException {
		// There is no try/catch here, so a D2fsException from the service reaches the framework
		// unchanged. The acl, autolink and naming booleans are passed in that order, and they must
		// match the order of the service's parameters.
		this.service.applyConfig(request.getContext(), request.getId(), request.isAcl(), request.isAutolink(),
				request.isNaming());
		// The response carries no data. Success is signalled only by returning without an
		// exception.
		return new ApplyConfigResponse();
	}
}
