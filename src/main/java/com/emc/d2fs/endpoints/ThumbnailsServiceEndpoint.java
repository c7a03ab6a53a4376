/*
 * Serves thumbnail lookups as Spring-WS endpoints: one URL for an object, a list of URLs, and a
 * controlled-view protection check. Each handler delegates to the injected thumbnails service with
 * the request's context and id and fills a new response. All three handlers share one failure
 * rule. The exception is logged through the inherited LOG, a D2fsException is rethrown, and
 * anything else is dropped, so the caller gets a response whose field was never filled.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IThumbnailsService;
import com.emc.d2fs.services.thumbnails_service.GetThumbnailUrlRequest;
import com.emc.d2fs.services.thumbnails_service.GetThumbnailUrlResponse;
import com.emc.d2fs.services.thumbnails_service.GetThumbnailUrlsRequest;
import com.emc.d2fs.services.thumbnails_service.GetThumbnailUrlsResponse;
import com.emc.d2fs.services.thumbnails_service.IsProtectedInControlledViewRequest;
import com.emc.d2fs.services.thumbnails_service.IsProtectedInControlledViewResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class ThumbnailsServiceEndpoint extends AbstractEndpoint {

	private static final String NS_URI_THUMBNAIL = "http://www.emc.com/d2fs/services/thumbnails_service";
	private static final String GET_THUMBNAILURLS = "getThumbnailUrlsRequest";
	private static final String GET_THUMBNAILURL = "getThumbnailUrlRequest";
	private static final String IS_PROTECTED_IN_CONTROLLED_VIEW = "isProtectedInControlledViewRequest";

	private final IThumbnailsService service;

	@Autowired
	public ThumbnailsServiceEndpoint(final IThumbnailsService thumbnailsService) {
		this.service = thumbnailsService;
	}

	@PayloadRoot(namespace = NS_URI_THUMBNAIL, localPart = GET_THUMBNAILURL)
	@ResponsePayload
	public GetThumbnailUrlResponse handleGetThumbnailUrlRequest(@RequestPayload final GetThumbnailUrlRequest request)
		throws D2fsException {
		final GetThumbnailUrlResponse response = new GetThumbnailUrlResponse();
		try {
			// If the service throws anything other than a D2fsException, the URL stays unset and
			// execution continues to the return below.
			response.setUrl(this.service.getThumbnailUrl(request.getContext(), request.getId()));
		}
		catch (final Exception e) {
			LOG.error("{}", e);
			// The instanceof check guards the cast, so only a D2fsException escapes, with its
			// original type. That matches the single exception the signature declares.
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}

	@PayloadRoot(namespace = NS_URI_THUMBNAIL, localPart = GET_THUMBNAILURLS)
	@ResponsePayload
	public GetThumbnailUrlsResponse handleGetThumbnailUrlsRequest(@RequestPayload final GetThumbnailUrlsRequest request)
		throws D2fsException {
		final GetThumbnailUrlsResponse response = new GetThumbnailUrlsResponse();
		try {
			// Results are appended to the response's list only after the service returns. If the
			// call throws, nothing has been added.
			response.getUrl().addAll(this.service.getThumbnailsUrls(request.getContext(), request.getId()));
		}
		catch (final Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}

	@PayloadRoot(namespace = NS_URI_THUMBNAIL, localPart = IS_PROTECTED_IN_CONTROLLED_VIEW)
	@ResponsePayload
	public IsProtectedInControlledViewResponse handleIsProtectedInControlledPrintRequest(@RequestPayload final IsProtectedInControlledViewRequest request)
		throws D2fsException {
		final IsProtectedInControlledViewResponse response = new IsProtectedInControlledViewResponse();
		try {
			// Only this check forwards the request's attribute list as well as the id.
			response.setResult(this.service.isProtectedInControlledView(request.getContext(), request.getId(),request.getAttributes()));
		}
		catch (final Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}

}
