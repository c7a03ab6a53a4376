/*
 * Serves two SOAP operations of the export service namespace. Spring WS routes each request by its
 * payload root element to a handler, which copies the request fields into a call on the injected
 * IExportService and wraps the result in a new response. Both handlers set the base URL on the
 * service first and only then ask it for data. Errors follow one rule: every exception is logged,
 * a D2fsException is rethrown, and any other exception returns the response with nothing filled
 * in.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IExportService;
import com.emc.d2fs.services.export_service.GetExportFolderRequest;
import com.emc.d2fs.services.export_service.GetExportFolderResponse;
import com.emc.d2fs.services.export_service.GetExportUrlRequest;
import com.emc.d2fs.services.export_service.GetExportUrlResponse;

import javax.xml.ws.soap.MTOM;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
@MTOM
public class ExportServiceEndPoint extends AbstractEndpoint {

    /**
     * Together with one of the local parts below, this namespace must match the payload root
     * element for Spring WS to choose a handler in this class.
     */
    private static final String NS_URI_EXPORT = "http://www.emc.com/d2fs/services/export_service";

    private static final String GET_EXPORT_URL = "getExportUrlRequest";
    private static final String GET_EXPORT_FOLDER = "getExportFolderRequest";

    /**
     * Every call on this endpoint instance uses this same object, so the base URL set by a handler
     * is state held on it.
     */
    private final IExportService service;

    @Autowired
    public ExportServiceEndPoint(IExportService exportService) {
        this.service = exportService;
    }

    @PayloadRoot(namespace = NS_URI_EXPORT, localPart = GET_EXPORT_URL)
    @ResponsePayload
    public GetExportUrlResponse handleExportToRequest(@RequestPayload GetExportUrlRequest request) throws D2fsException {
        GetExportUrlResponse response = new GetExportUrlResponse();

        try {
            // Runs before getExportUrl, so this request's base URL is already set on the service
            // when the URL is built.
            service.setBaseUrl(request.getBaseUrl());
            response.setUrl(service.getExportUrl(request.getContext(), request.getId(), request.getContentType(),
                    request.getColumnType(), request.getExportType()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }

    @PayloadRoot(namespace = NS_URI_EXPORT, localPart = GET_EXPORT_FOLDER)
    @ResponsePayload
    public GetExportFolderResponse handleExportFolderRequest(@RequestPayload GetExportFolderRequest request)
            throws D2fsException {
        GetExportFolderResponse response = new GetExportFolderResponse();

        try {
            service.setBaseUrl(request.getBaseUrl());
            // If getExportFolderUrls returns null, addAll throws NullPointerException. The catch
            // below logs it and returns the response with no entries.
            response.getEntries().addAll(service.getExportFolderUrls(request.getContext(), request.getId(), request.isNative()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }

        return response;
    }
}
