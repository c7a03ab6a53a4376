/*
 * Maps four annotation endpoints under /annotation onto the injected annotation service. Each
 * handler builds an empty response, pulls the context and ids out of the request body, calls one
 * service method and copies its result into the response. Error handling is the same in all four:
 * the exception is logged, a D2fsException is rethrown to the caller, and any other exception is
 * dropped, so the still-empty response is returned. Only the native-annotation lookup uses PUT;
 * the other three use POST.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IAnnotationService;
import com.emc.d2fs.services.annotation_service.GetContentIdAndNativeAnnotationIdsRequest;
import com.emc.d2fs.services.annotation_service.GetContentIdAndNativeAnnotationIdsResponse;
import com.emc.d2fs.services.annotation_service.GetNativeAnnotationRequest;
import com.emc.d2fs.services.annotation_service.GetNativeAnnotationResponse;
import com.emc.d2fs.services.annotation_service.GetUserNativeAnnotationCheckoutIdsRequest;
import com.emc.d2fs.services.annotation_service.GetUserNativeAnnotationCheckoutIdsResponse;
import com.emc.d2fs.services.annotation_service.TestComparisonDirectionRequest;
import com.emc.d2fs.services.annotation_service.TestComparisonDirectionResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class AnnotationServiceController extends AbstractController {

	private static final String NS_URI_ANNOTATION = "/annotation";

	private static final String GET_NATIVE_ANNOTATION = NS_URI_ANNOTATION + "/getNativeAnnotation";

	private static final String TEST_COMPARISON_DIRECTION = NS_URI_ANNOTATION + "/testComparisonDirection";

	private static final String GET_USER_NATIVE_ANNOTATION_CHECKOUT_IDS = NS_URI_ANNOTATION
			+ "/getUserNativeAnnotationCheckoutIds";

	private static final String GET_CONTENT_AND_NATIVE_ANNOTATION_IDS = NS_URI_ANNOTATION
			+ "/getContentIdAndNativeAnnotationIds";

	private final IAnnotationService service;

	@Autowired
	public AnnotationServiceController(IAnnotationService annotationService) {
		this.service = annotationService;
	}

	/**
	 * This handler is bound to PUT, unlike the rest of this controller, so a POST to
	 * /annotation/getNativeAnnotation does not reach it.
	 */
	@RequestMapping(value = GET_NATIVE_ANNOTATION, method = RequestMethod.PUT)
	@ResponseBody
	public GetNativeAnnotationResponse handleNativeAnnotationRequest(@RequestBody GetNativeAnnotationRequest request)
			throws D2fsException {
		final GetNativeAnnotationResponse resp = new GetNativeAnnotationResponse();
		try {
			// The id returned by the service is stored as given. If the service throws, the
			// response keeps its default id.
			final String id = this.service.getNativeAnnotation(request.getContext(), request.getId());
			resp.setId(id);
		} catch (Exception e) {
			this.LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return resp;
	}

	@RequestMapping(value = TEST_COMPARISON_DIRECTION, method = RequestMethod.POST)
	@ResponseBody
	public TestComparisonDirectionResponse handleTestComparisonRequest(
			@RequestBody TestComparisonDirectionRequest request) throws D2fsException {
		final TestComparisonDirectionResponse resp = new TestComparisonDirectionResponse();
		try {
			// The service compares fromId with toId, and a true result is reported as fromId being
			// newer than toId.
			final boolean result = this.service.testComparisonDirection(request.getContext(), request.getFromId(),
					request.getToId());
			resp.setFromIdNewerThanToId(result);
		} catch (Exception e) {
			this.LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return resp;
	}

	@RequestMapping(value = GET_USER_NATIVE_ANNOTATION_CHECKOUT_IDS, method = RequestMethod.POST)
	@ResponseBody
	public GetUserNativeAnnotationCheckoutIdsResponse handleUserNativeAnnotationRequest(
			@RequestBody GetUserNativeAnnotationCheckoutIdsRequest request) throws D2fsException {
		final GetUserNativeAnnotationCheckoutIdsResponse response = new GetUserNativeAnnotationCheckoutIdsResponse();
		try {
			final List<String> datas = this.service.getUserNativeAnnotationCheckoutIds(request.getContext(),
					request.getId());

			// The ids are appended to the response's list. A null list from the service would
			// throw here and fall into the catch below, so the list stays empty.
			response.getUserCheckoutAnnotationIds().addAll(datas);
		} catch (Exception e) {
			this.LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}

	@RequestMapping(value = GET_CONTENT_AND_NATIVE_ANNOTATION_IDS, method = RequestMethod.POST)
	@ResponseBody
	public GetContentIdAndNativeAnnotationIdsResponse handleContentNativeAnnotationRequest(
			@RequestBody GetContentIdAndNativeAnnotationIdsRequest request) throws D2fsException {
		final GetContentIdAndNativeAnnotationIdsResponse response = new GetContentIdAndNativeAnnotationIdsResponse();
		try {
			final List<String> datas = this.service.getContentIdAndNativeAnnotationIds(request.getContext(),
					request.getId());

			// This follows the same pattern as the checkout ids: the service's list of content and
			// annotation ids is appended to the response's ids list.
			response.getIds().addAll(datas);
		} catch (Exception e) {
			this.LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}

}
