package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ICreationService;
import com.emc.d2fs.services.creation_service.CreatePropertiesRequest;
import com.emc.d2fs.services.creation_service.CreatePropertiesResponse;
import com.emc.d2fs.services.creation_service.GetTemplatesRequest;
import com.emc.d2fs.services.creation_service.GetTemplatesResponse;
import com.emc.d2fs.services.creation_service.GetUIMaxSizeRequest;
import com.emc.d2fs.services.creation_service.GetUIMaxSizeResponse;
import com.emc.d2fs.services.creation_service.HasAttachmentsRequest;
import com.emc.d2fs.services.creation_service.HasAttachmentsResponse;
import com.emc.d2fs.services.creation_service.IsAFolderOrACabinetRequest;
import com.emc.d2fs.services.creation_service.IsAFolderOrACabinetResponse;
import com.emc.d2fs.services.creation_service.IsNoContentAuthorizedRequest;
import com.emc.d2fs.services.creation_service.IsNoContentAuthorizedResponse;
import com.emc.d2fs.services.creation_service.IsNoCreationProfileRequest;
import com.emc.d2fs.services.creation_service.IsNoCreationProfileResponse;
import com.emc.d2fs.services.creation_service.RemoveAttachmentsRequest;
import com.emc.d2fs.services.creation_service.RemoveAttachmentsResponse;
import com.emc.d2fs.services.creation_service.SetTemplateRequest;
import com.emc.d2fs.services.creation_service.SetTemplateResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * Class: CreationServiceEndPoint
 * 
 * Description: the spring endpoint class for creation service, which handle 
 * 				the xml request and send response back to the client.
 */
@Endpoint
public class CreationServiceEndPoint extends AbstractEndpoint {
	private static final String NS_URI_CREATION = "http://www.emc.com/d2fs/services/creation_service";
    private static final String CREATION_PROPERTIES = "createPropertiesRequest";
    private static final String SET_TEMPLATE = "setTemplateRequest";
    private static final String GET_TEMPLATES = "getTemplatesRequest";
    private static final String NO_CONTENT_AUTHORIZED = "isNoContentAuthorizedRequest";
    private static final String NO_CREATION_PROFILE = "isNoCreationProfileRequest";
    private static final String FOLDER_OR_CABINET = "isAFolderOrACabinetRequest";
    private static final String GET_MAX_UI_SIZE = "getUIMaxSizeRequest";
    private static final String HAS_ATTACHMENTS = "hasAttachmentsRequest";
    private static final String REMOVE_ATTACHMENTS = "removeAttachmentsRequest";
    
    private final ICreationService service;

    /**
     * Function: CreationServiceEndPoint
     * Description: the constructor of the endpoint. autowired means during the 
     * 				initializing stage, avoiding create a new one when needed.
     * 
     * @param creationService the instance of ICreationService.
     */
    @Autowired
    public CreationServiceEndPoint(ICreationService creationService) {
        this.service = creationService;
    }
	
    /**
     * Function: createPropertiesRequest
     * Description: handle request and send back response, if in the service
     * 				part encounter an error then throws the exception.
     * 				the functionality is in the service.
     * 
     * @param request the CreatePropertiesRequest needed.
     * @return the CreatePropertiesResponse
     * @throws D2fsException if encounters an error.
     */
    @PayloadRoot(namespace = NS_URI_CREATION, localPart = CREATION_PROPERTIES)
    @ResponsePayload
    public CreatePropertiesResponse createPropertiesRequest(
    		@RequestPayload CreatePropertiesRequest request) throws D2fsException {

        CreatePropertiesResponse response = new CreatePropertiesResponse();
        try {
        	response.setResult(this.service.createProperties(request.getContext(), request.getAttributes()));
        } catch (Exception e) {
        	LOG.error("{}", e);
            if (e instanceof D2fsException) {
            	throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Function: setTemplateRequest
     * Description: handle request and send back response, if in the service
     * 				part encounter an error then throws the exception.
     * 				the functionality is in the service.
     * 
     * @param request the SetTemplateRequest needed.
     * @return the SetTemplateResponse
     * @throws D2fsException if encounters an error.
     */
    @PayloadRoot(namespace = NS_URI_CREATION, localPart = SET_TEMPLATE)
    @ResponsePayload
    public SetTemplateResponse setTemplateRequest(@RequestPayload SetTemplateRequest request)
    		throws D2fsException {

        SetTemplateResponse response = new SetTemplateResponse();
        try {
        	response.setResult(this.service.setTemplate(request.getContext(), request.getAttributes()));
        } catch (Exception e) {
        	LOG.error("{}", e);
            if (e instanceof D2fsException) {
            	throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Function: getTemplatesRequest
     * Description: handle request and send back response, if in the service
     * 				part encounter an error then throws the exception.
     * 				the functionality is in the service.
     * 
     * @param request the GetTemplatesRequest needed.
     * @return the GetTemplatesResponse
     * @throws D2fsException if encounters an error.
     */
    @PayloadRoot(namespace = NS_URI_CREATION, localPart = GET_TEMPLATES)
    @ResponsePayload
    public GetTemplatesResponse getTemplatesRequest(@RequestPayload GetTemplatesRequest request)
    		throws D2fsException {

        GetTemplatesResponse response = new GetTemplatesResponse();
        try {
        	response.getTemplates().addAll(this.service.getTemplates(request.getContext(), request.getId()));
        } catch (Exception e) {
        	LOG.error("{}", e);
            if (e instanceof D2fsException) {
            	throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Function: isNoContentAuthorizedRequest
     * Description: handle request and send back response, if in the service
     * 				part encounter an error then throws the exception.
     * 				the functionality is in the service.
     * 
     * @param request the IsNoContentAuthorizedRequest needed.
     * @return the IsNoContentAuthorizedResponse
     * @throws D2fsException if encounters an error.
     */
    @PayloadRoot(namespace = NS_URI_CREATION, localPart = NO_CONTENT_AUTHORIZED)
    @ResponsePayload
    public IsNoContentAuthorizedResponse isNoContentAuthorizedRequest(
    		@RequestPayload IsNoContentAuthorizedRequest request)
    		throws D2fsException {

    	IsNoContentAuthorizedResponse response = new IsNoContentAuthorizedResponse();
        try {
        	response.setNoContent(this.service.isNoContentAuthorized(request.getContext(), request.getId()));
        } catch (Exception e) {
        	LOG.error("{}", e);
            if (e instanceof D2fsException) {
            	throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Function: isNoCreationProfileRequest
     * Description: handle request and send back response, if in the service
     * 				part encounter an error then throws the exception.
     * 				the functionality is in the service.
     * 
     * @param request the IsNoCreationProfileRequest needed.
     * @return the IsNoCreationProfileResponse
     * @throws D2fsException if encounters an error.
     */
    @PayloadRoot(namespace = NS_URI_CREATION, localPart = NO_CREATION_PROFILE)
    @ResponsePayload
    public IsNoCreationProfileResponse isNoCreationProfileRequest(
    		@RequestPayload IsNoCreationProfileRequest request)
    		throws D2fsException {

    	IsNoCreationProfileResponse response = new IsNoCreationProfileResponse();
        try {
        	response.setNoCreationProfile(this.service.isNoCreationProfile(request.getContext(), request.getAttributes()));
        } catch (Exception e) {
        	LOG.error("{}", e);
            if (e instanceof D2fsException) {
            	throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Function: isAFolderOrACabinet
     * Description: handle request and send back response, if in the service
     * 				part encounter an error then throws the exception.
     * 				the functionality is in the service.
     * 
     * @param request the IsAFolderOrACabinetRequest needed.
     * @return the IsAFolderOrACabinetResponse
     * @throws D2fsException if encounters an error.
     */
    @PayloadRoot(namespace = NS_URI_CREATION, localPart = FOLDER_OR_CABINET)
    @ResponsePayload
    public IsAFolderOrACabinetResponse isAFolderOrACabinet(@RequestPayload IsAFolderOrACabinetRequest request)
    		throws D2fsException {
    	IsAFolderOrACabinetResponse response = new IsAFolderOrACabinetResponse();
        try {
        	response.setAFolderOrACabinet(this.service.isAFolderOrACabinet(request.getContext(), request.getType()));
        } catch (Exception e) {
        	LOG.error("{}", e);
            if (e instanceof D2fsException) {
            	throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Function: getUIMaxSize
     * Description: handle request and send back response, if in the service
     * 				part encounter an error then throws the exception.
     * 				the functionality is in the service.
     * 
     * @param request the GetUIMaxSizeRequest needed.
     * @return the GetUIMaxSizeResponse
     * @throws D2fsException if encounters an error.
     */
    @PayloadRoot(namespace = NS_URI_CREATION, localPart = GET_MAX_UI_SIZE)
    @ResponsePayload
    public GetUIMaxSizeResponse getUIMaxSize(@RequestPayload GetUIMaxSizeRequest request)
    		throws D2fsException {
    	GetUIMaxSizeResponse response = new GetUIMaxSizeResponse();
        try {
        	int[] result = this.service.getUIMaxSize(request.getContext(), request.getConfigName(), 
        			request.getMode(), request.getInheritedId(), request.getContentId());
        	
        	response.setWidth(result[0]);
        	response.setHeight(result[1]);
        } catch (Exception e) {
        	LOG.error("{}", e);
            if (e instanceof D2fsException) {
            	throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Function: hasAttchments
     * Description: handle request and send back response, if in the service
     * 				part encounter an error then throws the exception.
     * 				the functionality is in the service.
     * 
     * @param request the HasAttachmentsRequest needed.
     * @return the HasAttachmentsResponse
     * @throws D2fsException if encounters an error.
     */
    @PayloadRoot(namespace = NS_URI_CREATION, localPart = HAS_ATTACHMENTS)
    @ResponsePayload
    public HasAttachmentsResponse hasAttchments(@RequestPayload HasAttachmentsRequest request)
    		throws D2fsException {
    	HasAttachmentsResponse response = new HasAttachmentsResponse();
        try {
        	boolean result = this.service.hasAttachments(request.getContext(), request.getId());
        	response.setAttachments(result);
        } catch (Exception e) {
        	LOG.error("{}", e);
            if (e instanceof D2fsException) {
            	throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Function: removeAttchments
     * Description: handle request and send back response, if in the service
     * 				part encounter an error then throws the exception.
     * 				the functionality is in the service.
     * 
     * @param request the RemoveAttachmentsRequest needed.
     * @return the RemoveAttachmentsResponse
     * @throws D2fsException if encounters an error.
     */
    @PayloadRoot(namespace = NS_URI_CREATION, localPart = REMOVE_ATTACHMENTS)
    @ResponsePayload
    public RemoveAttachmentsResponse removeAttchments(@RequestPayload RemoveAttachmentsRequest request)
    		throws D2fsException {
    	RemoveAttachmentsResponse response = new RemoveAttachmentsResponse();
        try {
        	boolean result = this.service.removeAttachments(request.getContext(), request.getId());
        	response.setResult(result);
        } catch (Exception e) {
        	LOG.error("{}", e);
            if (e instanceof D2fsException) {
            	throw (D2fsException) e;
            }
        }
        return response;
    }
}
