/*
 * Exposes the download service over SOAP. Each handler maps one request element in the download
 * namespace to a call on the injected IDownloadService and copies the result into a new response.
 * The URL handlers first set the request's base URL on that shared service and then ask for URLs,
 * both inside one try block. All handlers log exceptions, rethrow D2fsException and drop the rest,
 * which returns a response whose fields or lists were never filled. The upload and checkin
 * handlers also convert the page number from text to an int before calling the service.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDownloadService;
import com.emc.d2fs.services.download_service.CanPrintControlledViewRequest;
import com.emc.d2fs.services.download_service.CanPrintControlledViewResponse;
import com.emc.d2fs.services.download_service.GetCheckinUrlsRequest;
import com.emc.d2fs.services.download_service.GetCheckinUrlsResponse;
import com.emc.d2fs.services.download_service.GetDefaultDfsServerInfoRequest;
import com.emc.d2fs.services.download_service.GetDefaultDfsServerInfoResponse;
import com.emc.d2fs.services.download_service.GetDownloadUrlsRequest;
import com.emc.d2fs.services.download_service.GetDownloadUrlsResponse;
import com.emc.d2fs.services.download_service.GetExtractUrlsRequest;
import com.emc.d2fs.services.download_service.GetExtractUrlsResponse;
import com.emc.d2fs.services.download_service.GetFileInfoRequest;
import com.emc.d2fs.services.download_service.GetFileInfoResponse;
import com.emc.d2fs.services.download_service.GetUploadUrlsRequest;
import com.emc.d2fs.services.download_service.GetUploadUrlsResponse;
import com.emc.d2fs.services.download_service.IsProtectedInControlledViewRequest;
import com.emc.d2fs.services.download_service.IsProtectedInControlledViewResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class DownloadServiceEndpoint extends AbstractEndpoint {
	private static final String NS_URI_DOWNLOAD = "http://www.emc.com/d2fs/services/download_service";
	private static final String GET_DLURLS = "getDownloadUrlsRequest";
	private static final String GET_ULURLS = "getUploadUrlsRequest";
	private static final String GET_CKURLS = "getCheckinUrlsRequest";
	private static final String GET_EXURLS = "getExtractUrlsRequest";
	private static final String DFS_SERVER_INFO = "getDefaultDfsServerInfoRequest";
	private static final String GET_FILEINFO = "getFileInfoRequest";
	private static final String CAN_PRINT_CONTROLLED_VIEW = "canPrintControlledViewRequest";
	private static final String IS_PROTECTED_IN_CONTROLLED_VIEW = "isProtectedInControlledViewRequest";

	/**
	 * Shared service instance; base URLs set by one handler are set on this same object.
	 */
	private final IDownloadService service;

	@Autowired
	public DownloadServiceEndpoint(IDownloadService downloadService) {
		this.service = downloadService;
	}

	@PayloadRoot(namespace = NS_URI_DOWNLOAD, localPart = DFS_SERVER_INFO)
	@ResponsePayload
	public GetDefaultDfsServerInfoResponse handleGetDefaultDfsServerInfo(@RequestPayload GetDefaultDfsServerInfoRequest request) throws D2fsException {
		GetDefaultDfsServerInfoResponse response = new GetDefaultDfsServerInfoResponse();

		try {
			// Takes no data from the request: neither context nor any field is passed, so the
			// server info depends only on the service.
			response.setServerInfo(this.service.getDefaultServerInfo());
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}

		return response;
	}

	@PayloadRoot(namespace = NS_URI_DOWNLOAD, localPart = GET_FILEINFO)
	@ResponsePayload
	public GetFileInfoResponse handleGetFileInfo(@RequestPayload GetFileInfoRequest request) throws D2fsException {
		GetFileInfoResponse response = new GetFileInfoResponse();
		try {
			// File info is resolved from the object id and format name within the request context.
			response.setFileInfo(this.service.getFileInfo(request.getContext(), request.getObjectId(),
                    request.getFormatName()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}

		return response;
	}

	/**
	 * @param request
	 * @return urls
	 * @throws D2fsException
	 */
	@PayloadRoot(namespace = NS_URI_DOWNLOAD, localPart = GET_DLURLS)
	@ResponsePayload
	public GetDownloadUrlsResponse handleGetDownloadUrlsRequest(@RequestPayload GetDownloadUrlsRequest request) throws D2fsException {
		GetDownloadUrlsResponse response = new GetDownloadUrlsResponse();
		try {
			// If setBaseUrl throws, the URL call is skipped; a D2fsException from either call
			// still propagates.
			this.service.setBaseUrl(request.getBaseUrl());
			response.getDownloadUrls().addAll(this.service.getDownloadUrls(request.getContext(), request.getId(), request.getAttributes()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}

		return response;
	}

	/**
	 * @param request
	 * @return urls
	 * @throws D2fsException
	 */
	@PayloadRoot(namespace = NS_URI_DOWNLOAD, localPart = GET_ULURLS)
	@ResponsePayload
	public GetUploadUrlsResponse handleGetUploadUrlsRequest(@RequestPayload GetUploadUrlsRequest request) throws D2fsException {
		GetUploadUrlsResponse response = new GetUploadUrlsResponse();
		try {
			this.service.setBaseUrl(request.getBaseUrl());
			// The page number arrives as text and is parsed here, so "3" becomes 3. A null, empty
			// or non-numeric value such as "3a" throws NumberFormatException before the service
			// runs. That exception is logged and dropped, so the upload URL list comes back with
			// nothing added.
			response.getUploadUrls().addAll(this.service.getUploadUrls(request.getContext(), request.getObjectId(),
                    request.getFormatName(), request.getEventName(), Integer.parseInt(request.getPageNumber()), request
                            .getPageModifier(), request.getConfigName(), request.getLinkId(), request.getAttributes()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}

		return response;
	}

	/**
	 * @param request
	 * @return response object
	 * @throws D2fsException
	 */
	@PayloadRoot(namespace = NS_URI_DOWNLOAD, localPart = GET_CKURLS)
	@ResponsePayload
	public GetCheckinUrlsResponse handleGetCheckinUrlsRequest(@RequestPayload GetCheckinUrlsRequest request) throws D2fsException {
		GetCheckinUrlsResponse response = new GetCheckinUrlsResponse();
		try {
			this.service.setBaseUrl(request.getBaseUrl());
			// Same argument list and page-number parsing as the upload handler, so a malformed
			// page number likewise yields a response with no checkin URLs added.
			response.getCheckinUrls().addAll(this.service.getCheckinUrls(request.getContext(), request.getObjectId(),
                    request.getFormatName(), request.getEventName(), Integer.parseInt(request.getPageNumber()), request
                            .getPageModifier(), request.getConfigName(), request.getLinkId(), request.getAttributes()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}

		return response;
	}

	/**
	 * @param request
	 * @return response object
	 * @throws D2fsException
	 */
	@PayloadRoot(namespace = NS_URI_DOWNLOAD, localPart = GET_EXURLS)
	@ResponsePayload
	public GetExtractUrlsResponse handleGetExtractUrlsRequest(@RequestPayload GetExtractUrlsRequest request) throws D2fsException {
		GetExtractUrlsResponse response = new GetExtractUrlsResponse();
		List<String> urls;

		try {
			this.service.setBaseUrl(request.getBaseUrl());

			// Unlike upload and checkin, extract takes the object type and configuration name but
			// no event, page or link values.
			urls = this.service.getExtractUrls(request.getContext(), request.getObjectId(),
                    request.getConfigName(), request.getObjectType(), request.getFormatName(), request.getAttributes());

			// This is the one handler in this class that checks the returned list for null; a null
			// leaves the response's URL list untouched.
			if (urls != null) {
				response.getExtractUrls().addAll(urls);
			}
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}

		return response;
	}

	/**
	 * @param request
	 * @return response object
	 * @throws D2fsException
	 */
	@PayloadRoot(namespace = NS_URI_DOWNLOAD, localPart = CAN_PRINT_CONTROLLED_VIEW)
	@ResponsePayload
	public CanPrintControlledViewResponse handleCanPrintControlledPrintRequest(@RequestPayload CanPrintControlledViewRequest request) throws D2fsException {
		CanPrintControlledViewResponse response = new CanPrintControlledViewResponse();
		try {
			// The single value returned by canPrintControlledView becomes the result; a dropped
			// failure leaves the result unset.
			response.setResult(this.service.canPrintControlledView(
			        request.getContext(), request.getId(), request.getAttributes()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}

		return response;
	}

	/**
	 * @param request
	 * @return response object
	 * @throws D2fsException
	 */
	@PayloadRoot(namespace = NS_URI_DOWNLOAD, localPart = IS_PROTECTED_IN_CONTROLLED_VIEW)
	@ResponsePayload
	public IsProtectedInControlledViewResponse handleIsProtectedInControlledPrintRequest(@RequestPayload IsProtectedInControlledViewRequest request) throws D2fsException {
		IsProtectedInControlledViewResponse response = new IsProtectedInControlledViewResponse();
		try {
			// Same context, id and attributes triple as the print check; only the service query
			// differs, and a dropped failure likewise leaves the result unset.
			response.setResult(this.service.isProtectedInControlledView(
			        request.getContext(), request.getId(), request.getAttributes()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}

		return response;
	}
}
