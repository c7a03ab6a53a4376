/*
 * Spring Web Services endpoint exposing four annotation operations under one namespace. Each
 * handler unpacks the request's context and ids, calls the matching method on the injected
 * service, and copies the result into a new response object. All four share one error rule. Every
 * exception is logged. A D2fsException is rethrown to the caller. Any other exception is
 * swallowed, and the partly filled response is returned, with its value unset or its list left
 * empty.
 */
package com.emc.d2fs.endpoints;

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

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class AnnotationServiceEndpoint extends AbstractEndpoint
{
	/**
	 * All four operations share this namespace. Each constant below must match the root element
	 * name of one request payload, or Spring will not route that request to its handler.
	 */
	private static final String NS_URI_ANNOTATION = "http://www.emc.com/d2fs/services/annotation_service";
	private static final String GET_NATIVE_ANNOTATION = "getNativeAnnotationRequest";
	private static final String TEST_COMPARISON_DIRECTION = "testComparisonDirectionRequest";
	private static final String GET_USER_NATIVE_ANNOTATION_CHECKOUT_IDS = "getUserNativeAnnotationCheckoutIdsRequest";
	private static final String GET_CONTENT_AND_NATIVE_ANNOTATION_IDS = "getContentIdAndNativeAnnotationIdsRequest";

	private final IAnnotationService service;

	@Autowired
	public AnnotationServiceEndpoint(IAnnotationService annotationService)
	{
		this.service = annotationService;
	}

	/**
	 * Fetches the native annotation id for the requested id and returns it as the response id.
	 */
	@PayloadRoot(namespace = NS_URI_ANNOTATION, localPart = GET_NATIVE_ANNOTATION)
	@ResponsePayload
	public GetNativeAnnotationResponse handleNativeAnnotationRequest(@RequestPayload GetNativeAnnotationRequest request) throws D2fsException
	{
		GetNativeAnnotationResponse response = new GetNativeAnnotationResponse();
		try
		{
			response.setId(service.getNativeAnnotation(request.getContext(), request.getId()));
		}
		catch (final Exception e)
		{
			// Logged before the type check, so both rethrown and swallowed exceptions are
			// recorded. The same ordering is used in the three handlers below.
			LOG.error("{}", e);
			if (e instanceof D2fsException)
			{
				throw (D2fsException) e;
			}
		}

		return response;
	}

	/**
	 * The service compares the two ids, and its boolean answer becomes fromIdNewerThanToId. If a
	 * non-D2fs exception is swallowed, the flag keeps the response object's default value.
	 */
	@PayloadRoot(namespace = NS_URI_ANNOTATION, localPart = TEST_COMPARISON_DIRECTION)
	@ResponsePayload
	public TestComparisonDirectionResponse handleTestComparisonRequest(@RequestPayload TestComparisonDirectionRequest request) throws D2fsException
	{
		TestComparisonDirectionResponse response = new TestComparisonDirectionResponse();
		try
		{
			response.setFromIdNewerThanToId(service.testComparisonDirection(request.getContext(), request.getFromId(), request.getToId()));
		}
		catch (final Exception e)
		{
			LOG.error("{}", e);
			if (e instanceof D2fsException)
			{
				throw (D2fsException) e;
			}
		}
		return response;
	}

	/**
	 * The returned ids are appended to the response's list. On a swallowed failure the list is
	 * left empty, which the caller cannot tell apart from a user with no checked-out annotations.
	 */
	@PayloadRoot(namespace = NS_URI_ANNOTATION, localPart = GET_USER_NATIVE_ANNOTATION_CHECKOUT_IDS)
	@ResponsePayload
	public GetUserNativeAnnotationCheckoutIdsResponse handleUserNativeAnnotationRequest(@RequestPayload GetUserNativeAnnotationCheckoutIdsRequest request)
		throws D2fsException
	{
		GetUserNativeAnnotationCheckoutIdsResponse response = new GetUserNativeAnnotationCheckoutIdsResponse();
		try
		{
			response.getUserCheckoutAnnotationIds().addAll(
				service.getUserNativeAnnotationCheckoutIds(request.getContext(), request.getId()));
		}
		catch (final Exception e)
		{
			LOG.error("{}", e);
			if (e instanceof D2fsException)
			{
				throw (D2fsException) e;
			}
		}
		return response;
	}

	/**
	 * Appends the content id and native annotation ids that the service returns for the request
	 * id. They are added in the order the service gives them.
	 */
	@PayloadRoot(namespace = NS_URI_ANNOTATION, localPart = GET_CONTENT_AND_NATIVE_ANNOTATION_IDS)
	@ResponsePayload
	public GetContentIdAndNativeAnnotationIdsResponse handleContentNativeAnnotationRequest(@RequestPayload GetContentIdAndNativeAnnotationIdsRequest request)
		throws D2fsException
	{
		GetContentIdAndNativeAnnotationIdsResponse response = new GetContentIdAndNativeAnnotationIdsResponse();
		try
		{
			response.getIds().addAll(service.getContentIdAndNativeAnnotationIds(request.getContext(), request.getId()));
		}
		catch (final Exception e)
		{
			LOG.error("{}", e);
			if (e instanceof D2fsException)
			{
				throw (D2fsException) e;
			}
		}
		return response;
	}

}
