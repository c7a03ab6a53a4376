/*
 * Exposes one POST endpoint that asks the injected annotate service for a URL for a given object
 * id and returns it in a response body. The request's context and id go straight to the service,
 * and the resulting string is copied into a freshly built response object.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IAcrobatAnnotateService;
import com.emc.d2fs.services.acrobat_annotate_service.GetAcrobatAnnotateURLRequest;
import com.emc.d2fs.services.acrobat_annotate_service.GetAcrobatAnnotateURLResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class AcrobateAnnotateServiceController extends AbstractController {

	private static final String NS_URI_ACROBATCOMMENT = "/acrobatcomment";

	private static final String GET_ACROBAT_COMMENT_URL_CONTENT = NS_URI_ACROBATCOMMENT + "/getAcrobatAnnotateURL";

	private final IAcrobatAnnotateService service;

	@Autowired
	public AcrobateAnnotateServiceController(IAcrobatAnnotateService acrobatCommentService) {
		this.service = acrobatCommentService;
	}

	/**
	 * The path resolves to /acrobatcomment/getAcrobatAnnotateURL.
	 */
	@RequestMapping(value = GET_ACROBAT_COMMENT_URL_CONTENT, method = RequestMethod.POST)
	@ResponseBody
	public GetAcrobatAnnotateURLResponse handleAcrobatRequest(@RequestBody GetAcrobatAnnotateURLRequest request) throws D2fsException {
		final GetAcrobatAnnotateURLResponse resp = new GetAcrobatAnnotateURLResponse();
		try {
			final String url = this.service.getAcrobatAnnotateURL(request.getContext(), request.getId());
			resp.setUrl(url);
		} catch (Exception e) {
			this.LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return resp;
	}

}
