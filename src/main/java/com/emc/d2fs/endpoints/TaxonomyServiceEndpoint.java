/*
 * Maps the taxonomy web-service requests to the injected taxonomy service, with one handler per
 * root element name under a single namespace. Each handler copies fields from the unmarshalled
 * request into one service call and wraps the result in a new response. No handler catches
 * anything, so every service exception reaches the Spring-WS layer. The two URL handlers first
 * push the request's base URL into the service with setBaseUrl and only then ask for the URL, so
 * that call order must be kept. Export returns the taxonomy file as a DataHandler.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ITaxonomyService;
import com.emc.d2fs.services.d2_taxonomy_service.GetExportTaxonomyUrlRequest;
import com.emc.d2fs.services.d2_taxonomy_service.GetExportTaxonomyUrlResponse;
import com.emc.d2fs.services.d2_taxonomy_service.GetImportTaxonomyUrlRequest;
import com.emc.d2fs.services.d2_taxonomy_service.GetImportTaxonomyUrlResponse;
import com.emc.d2fs.services.d2_taxonomy_service.ImportVersionTaxonomyRequest;
import com.emc.d2fs.services.d2_taxonomy_service.ImportVersionTaxonomyResponse;
import com.emc.d2fs.services.d2_taxonomy_service.SaveTaxonomyRequest;
import com.emc.d2fs.services.d2_taxonomy_service.SaveTaxonomyResponse;
import com.emc.d2fs.services.d2_taxonomy_service.SaveVersionTaxonomyRequest;
import com.emc.d2fs.services.d2_taxonomy_service.SaveVersionTaxonomyResponse;
import com.emc.d2fs.services.d2_taxonomy_service.TaxonomyExportRequest;
import com.emc.d2fs.services.d2_taxonomy_service.TaxonomyExportResponse;
import com.emc.d2fs.services.d2_taxonomy_service.TaxonomyImportRequest;
import com.emc.d2fs.services.d2_taxonomy_service.TaxonomyImportResponse;
import com.emc.d2fs.services.d2_taxonomy_service.TaxonomyOperationRequest;
import com.emc.d2fs.services.d2_taxonomy_service.TaxonomyOperationResponse;

import javax.activation.DataHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class TaxonomyServiceEndpoint extends AbstractEndpoint {
    private static final String NS_URI_TAXO = "http://www.emc.com/d2fs/services/d2_taxonomy_service";
    private static final String OPERATION = "taxonomyOperationRequest";
    private static final String IMPORT = "taxonomyImportRequest";
    private static final String EXPORT = "taxonomyExportRequest";
    private static final String GET_EXPORT_URL = "getExportTaxonomyUrlRequest";
    private static final String GET_IMPORT_URL = "getImportTaxonomyUrlRequest";
    /**
     * This is the only collaborator. The handlers hold no state of their own, and the only state
     * they change is the base URL set on this service.
     */
    private final ITaxonomyService service;
    private static final String SAVE_VERSION = "saveVersionTaxonomyRequest";
    private static final String SAVE_TAXONOMY = "saveTaxonomyRequest";
    private static final String IMPORT_VERSION = "importVersionTaxonomyRequest";


    @Autowired
    public TaxonomyServiceEndpoint(ITaxonomyService service) {
        this.service = service;
    }

    @PayloadRoot(namespace = NS_URI_TAXO, localPart = OPERATION)
    @ResponsePayload
    public TaxonomyOperationResponse handleTaxonomyOperationRequest(@RequestPayload TaxonomyOperationRequest request) throws D2fsException {
        TaxonomyOperationResponse response = new TaxonomyOperationResponse();
        // The service's results are appended to the response's own list, so the response carries
        // what performOperations returned, in its order. A null return would make addAll throw a
        // NullPointerException.
        response.getResults().addAll(service.performOperations(request.getContext(), request.getTaxonomyName(), request.getOperations()));
        return response;
    }

    @PayloadRoot(namespace = NS_URI_TAXO, localPart = IMPORT)
    @ResponsePayload
    public TaxonomyImportResponse handleOperationRequest(@RequestPayload TaxonomyImportRequest request) throws D2fsException {
        // Any result of the service call is ignored and the response is empty. A normal return is
        // the only sign of success, and a failure surfaces as the thrown exception.
        service.importTaxonomy(
                request.getContext(),
                request.getTaxonomyName(),
                request.getFormat(),
                request.getSeparator(),
                request.getFile());
        return new TaxonomyImportResponse();
    }

    @PayloadRoot(namespace = NS_URI_TAXO, localPart = EXPORT)
    @ResponsePayload
    public TaxonomyExportResponse handleExportRequest(@RequestPayload TaxonomyExportRequest request) throws D2fsException {
        // Export takes the same format and separator pair as import, but here the file comes back
        // from the service and is attached to the response as a DataHandler.
        DataHandler handler = service.exportTaxonomy(request.getContext(),
                request.getTaxonomyName(),
                request.getFormat(),
                request.getSeparator());
        TaxonomyExportResponse response = new TaxonomyExportResponse();
        response.setFile(handler);
        return response;
    }


    @PayloadRoot(namespace = NS_URI_TAXO, localPart = GET_EXPORT_URL)
    @ResponsePayload
    public GetExportTaxonomyUrlResponse handleGetExportUrlRequest(@RequestPayload GetExportTaxonomyUrlRequest request) throws Exception {
        GetExportTaxonomyUrlResponse response = new GetExportTaxonomyUrlResponse();
        // The base URL reaches the service through this setter, not as an argument of the next
        // call, so it has to be set before getExportTaxonomyUrl runs.
        service.setBaseUrl(request.getBaseUrl());
        response.setResult(service.getExportTaxonomyUrl(request.getContext(),
                request.getTaxonomyName(),
                request.getFormat(),
                request.getSeparator()));
        return response;
    }

    @PayloadRoot(namespace = NS_URI_TAXO, localPart = GET_IMPORT_URL)
    @ResponsePayload
    public GetImportTaxonomyUrlResponse handleGetImportTaxonomyUrlRequest(@RequestPayload GetImportTaxonomyUrlRequest request) throws Exception {
        GetImportTaxonomyUrlResponse response = new GetImportTaxonomyUrlResponse();
        // This handler keeps the same set-then-ask order as the export URL handler. It names the
        // taxonomy by object id instead and also forwards the overwrite flag.
        service.setBaseUrl(request.getBaseUrl());
        response.setResult(service.getImportTaxonomyUrl(request.getContext(),
                request.getObjectId(),
                request.getSeparator(),
                request.isOverwrite()));
        return response;
    }

    @PayloadRoot(namespace = NS_URI_TAXO, localPart = SAVE_VERSION)
    @ResponsePayload
    public SaveVersionTaxonomyResponse handleSaveVersionRequest(@RequestPayload SaveVersionTaxonomyRequest request) throws Exception {
        SaveVersionTaxonomyResponse response = new SaveVersionTaxonomyResponse();
        // The save version, save and import version handlers share one shape. Context, id and
        // attribute list go to the service, and its result is copied into the response unchanged.
        response.setResult(service.saveVersionTaxonomy(request.getContext(),
                request.getId(),
                request.getAttributes()));
        return response;
    }

    @PayloadRoot(namespace = NS_URI_TAXO, localPart = SAVE_TAXONOMY)
    @ResponsePayload
    public SaveTaxonomyResponse handleSaveTaxonomyRequest(@RequestPayload SaveTaxonomyRequest request) throws Exception {
        SaveTaxonomyResponse response = new SaveTaxonomyResponse();
        response.setResult(service.saveTaxonomy(request.getContext(),
                request.getId(),
                request.getAttributes()));
        return response;
    }

    @PayloadRoot(namespace = NS_URI_TAXO, localPart = IMPORT_VERSION)
    @ResponsePayload
    public ImportVersionTaxonomyResponse handleImportVersionRequest(@RequestPayload ImportVersionTaxonomyRequest request) throws Exception {
        ImportVersionTaxonomyResponse response = new ImportVersionTaxonomyResponse();
        response.setResult(service.importVersionTaxonomy(request.getContext(),
                request.getId(),
                request.getAttributes()));
        return response;
    }


}
