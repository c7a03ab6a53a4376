/*
 * Exposes two POST endpoints, /export/exportUrl and /export/exportFolder, that pass request fields
 * to the injected export service and wrap the result in a response object. Each handler first
 * pushes the request's base URL into the service, then asks it for one export URL or for a
 * folder's list of URLs. A D2fsException from the service is rethrown; any other exception is
 * logged and the response is returned as built so far.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IExportService;
import com.emc.d2fs.services.export_service.GetExportFolderRequest;
import com.emc.d2fs.services.export_service.GetExportFolderResponse;
import com.emc.d2fs.services.export_service.GetExportUrlRequest;
import com.emc.d2fs.services.export_service.GetExportUrlResponse;

import javax.xml.ws.soap.MTOM;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Provides methods for export operations.
 */
@MTOM
@Controller
public class ExportServiceController extends AbstractController {
	/** Export services namespace */
    private static final String NS_URI_EXPORT = "/export";
    /** Get export url service url */
    private static final String GET_EXPORT_URL = NS_URI_EXPORT + "/exportUrl";
    /** Get export folder urls service url */
    private static final String GET_EXPORT_FOLDER = NS_URI_EXPORT + "/exportFolder";
    /** Export service */
    private final IExportService service;

    /**
     * Constructs controller with given services.
     * @param exportService export service
     */
    @Autowired
    public ExportServiceController(IExportService exportService) {
    	// The service comes from Spring constructor injection and is final, so every request
    	// handled by this controller uses the same service instance.
    	this.service = exportService;
    }
    
    /**
     * Returns export Url
     * @param request service request
     * @return service response
     * @throws D2fsException
     */
    @RequestMapping(value = GET_EXPORT_URL,
            method = RequestMethod.POST)
    public @ResponseBody GetExportUrlResponse handleExportToRequest(@RequestBody GetExportUrlRequest request) throws D2fsException {
    	// Created before the try so it can still be returned after a non-D2fsException is caught,
    	// with its URL left unset.
    	GetExportUrlResponse response = new GetExportUrlResponse();
        try {
            // The base URL is set as state on the shared service rather than passed as an
            // argument, so this call must come before the lookup that follows.
            this.service.setBaseUrl(request.getBaseUrl());
            response.setUrl(this.service.getExportUrl(request.getContext(), 
            		request.getId(), request.getContentType(), 
            		request.getColumnType(), request.getExportType())); 
        } catch (Exception e) {
            LOG.error("{}", e);
            // The instanceof test lets only D2fsException, the type in the throws clause, leave
            // the method; other exceptions stop here after logging.
            if(e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Returns export urls for the given folder.
     * @param request service request
     * @return service response
     * @throws D2fsException
     */
    @RequestMapping(value = GET_EXPORT_FOLDER,
            method = RequestMethod.POST)
    public @ResponseBody GetExportFolderResponse handleExportFolderRequest(@RequestBody GetExportFolderRequest request) throws D2fsException {
    	GetExportFolderResponse response = new GetExportFolderResponse();
        try {
            this.service.setBaseUrl(request.getBaseUrl());
            // Entries are added to the response's own list; if the service throws, the list stays
            // empty and that empty response is returned.
            response.getEntries().addAll(this.service.getExportFolderUrls(request.getContext(), 
            		request.getId(), request.isNative())); 
        } catch (Exception e) {
            LOG.error("{}", e);
            if(e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }
}
