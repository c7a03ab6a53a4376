package com.emc.d2fs.controllers;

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

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Provides methods for simple download/upload operations.
 */
@Controller
public class DownloadServiceController extends AbstractController {
	/** Download services namespace */
    private static final String NS_URI_DOWNLOAD = "/download";
    /** Get download urls service url */
    private static final String GET_DLURLS = NS_URI_DOWNLOAD + "/getDownloadUrls";
    /** Get upload urls service url */
    private static final String GET_ULURLS = NS_URI_DOWNLOAD + "/getUploadUrls";
    /** Get checkin urls service url */
    private static final String GET_CKURLS = NS_URI_DOWNLOAD + "/getCheckinUrls";
    /** Get extract urls service url */
    private static final String GET_EXURLS = NS_URI_DOWNLOAD + "/getExtractUrls";
    /** Get Dfs Server Info service url */
    private static final String DFS_SERVER_INFO = NS_URI_DOWNLOAD + "/getDefaultDfsServerInfo";
    /** Get file info service url */
    private static final String GET_FILEINFO = NS_URI_DOWNLOAD + "/getFileInfo";
    /** Can print controlled view service url */
    private static final String CAN_PRINT_CONTROLLED_VIEW = NS_URI_DOWNLOAD + "/canPrintControlledView";
    /** Is protected in controlled view service url */
    private static final String IS_PROTECTED_IN_CONTROLLED_VIEW = NS_URI_DOWNLOAD + "/isProtectedInControlledView";
    /** Download service */
    private final IDownloadService service;

    /**
     * Constructs controller with given services.
     * @param downloadService download service
     */
    @Autowired
    public DownloadServiceController(IDownloadService downloadService) {
    	this.service = downloadService;
    }
    
    /**
     * Returns default DFS server info.
     * @param request service request
     * @return service response
     * @throws D2fsException
     */
    @RequestMapping(value = DFS_SERVER_INFO,
            method = RequestMethod.POST)
    public @ResponseBody GetDefaultDfsServerInfoResponse handleGetDefaultDfsServerInfo(@RequestBody GetDefaultDfsServerInfoRequest request) throws D2fsException {
    	GetDefaultDfsServerInfoResponse response = new GetDefaultDfsServerInfoResponse();
        try {
            response.setServerInfo(this.service.getDefaultServerInfo());
        } catch (Exception e) {
            LOG.error("{}", e);
            if(e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Returns file info by id and format name.
     * @param request service request
     * @return service response
     * @throws D2fsException
     */
    @RequestMapping(value = GET_FILEINFO,
            method = RequestMethod.POST)
    public @ResponseBody GetFileInfoResponse handleGetFileInfo(@RequestBody GetFileInfoRequest request) throws D2fsException {
    	GetFileInfoResponse response = new GetFileInfoResponse();
        try {
            response.setFileInfo(this.service.getFileInfo(request.getContext(), request.getObjectId(), request.getFormatName()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if(e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Sets base url for generated links and returns download urls list.
     * @param request service request
     * @return service response
     * @throws D2fsException
     */
    @RequestMapping(value = GET_DLURLS,
            method = RequestMethod.POST)
    public @ResponseBody GetDownloadUrlsResponse handleGetDownloadUrls(@RequestBody GetDownloadUrlsRequest request) throws D2fsException {
    	GetDownloadUrlsResponse response = new GetDownloadUrlsResponse();
        try {
        	this.service.setBaseUrl(request.getBaseUrl());
        	response.getDownloadUrls().addAll(this.service.getDownloadUrls(request.getContext(), 
        			request.getId(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if(e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Sets base url for generated links and returns upload urls list.
     * @param request service request
     * @return service response
     * @throws D2fsException
     */
    @RequestMapping(value = GET_ULURLS,
            method = RequestMethod.POST)
    public @ResponseBody GetUploadUrlsResponse handleGetUploadUrls(@RequestBody GetUploadUrlsRequest request) throws D2fsException {
    	GetUploadUrlsResponse response = new GetUploadUrlsResponse();
        try {
        	this.service.setBaseUrl(request.getBaseUrl());
        	response.getUploadUrls().addAll(this.service.getUploadUrls(request.getContext(), 
        			request.getObjectId(), request.getFormatName(), 
        			request.getEventName(), 
        			Integer.parseInt(request.getPageNumber()),
        			request.getPageModifier(), request.getConfigName(), request.getLinkId(), 
        			request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if(e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Sets base url for generated links and returns checkin urls list.
     * @param request service request
     * @return service response
     * @throws D2fsException
     */
    @RequestMapping(value = GET_CKURLS,
            method = RequestMethod.POST)
    public @ResponseBody GetCheckinUrlsResponse handleGetCheckinUrls(@RequestBody GetCheckinUrlsRequest request) throws D2fsException {

    	GetCheckinUrlsResponse response = new GetCheckinUrlsResponse();
        try {
        	this.service.setBaseUrl(request.getBaseUrl());
        	response.getCheckinUrls().addAll(this.service.getCheckinUrls(request.getContext(), 
        			request.getObjectId(), request.getFormatName(), 
        			request.getEventName(), Integer.parseInt(request.getPageNumber()),
        			request.getPageModifier(), request.getConfigName(), request.getLinkId(), 
        			request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if(e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Sets base url for generated links and returns extract urls list.
     * @param request service request
     * @return service response
     * @throws D2fsException
     */
    @RequestMapping(value = GET_EXURLS,
            method = RequestMethod.POST)
    public @ResponseBody GetExtractUrlsResponse handleGetExtractUrls(@RequestBody GetExtractUrlsRequest request) throws D2fsException {

    	GetExtractUrlsResponse response = new GetExtractUrlsResponse();
        try {
        	this.service.setBaseUrl(request.getBaseUrl());
        	response.getExtractUrls().addAll(this.service.getExtractUrls(request.getContext(), 
        			request.getObjectId(), request.getConfigName(), 
        			request.getObjectType(), request.getFormatName(), 
        			request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if(e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Tests controlled print for given id.
     * @param request service request
     * @return service response
     * @throws D2fsException
     */
    @RequestMapping(value = CAN_PRINT_CONTROLLED_VIEW,
            method = RequestMethod.POST)
    public @ResponseBody CanPrintControlledViewResponse handleTestControlledPrintRequest(@RequestBody CanPrintControlledViewRequest request) throws D2fsException {
    	CanPrintControlledViewResponse response = new CanPrintControlledViewResponse();
        try {
        	response.setResult(this.service.canPrintControlledView(request.getContext()
        			, request.getId(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if(e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Tests if Content is protected in controlled view.
     * @param request service request
     * @return service response
     * @throws D2fsException
     */
    @RequestMapping(value = IS_PROTECTED_IN_CONTROLLED_VIEW,
            method = RequestMethod.POST)
    public @ResponseBody IsProtectedInControlledViewResponse handleIsProtectedInControlledViewRequest(@RequestBody IsProtectedInControlledViewRequest request) throws D2fsException {

    	IsProtectedInControlledViewResponse response = new IsProtectedInControlledViewResponse();
        try {
        	response.setResult(this.service.isProtectedInControlledView(request.getContext()
        			, request.getId(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if(e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }
}
