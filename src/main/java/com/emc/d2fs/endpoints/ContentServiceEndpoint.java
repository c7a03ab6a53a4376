package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IContentService;
import com.emc.d2fs.models.option.Option;
import com.emc.d2fs.services.content_service.GetContentRequest;
import com.emc.d2fs.services.content_service.GetContentResponse;
import com.emc.d2fs.services.content_service.GetDQLContentRequest;
import com.emc.d2fs.services.content_service.GetDQLContentResponse;
import com.emc.d2fs.services.content_service.GetDoclistFilterOptionsRequest;
import com.emc.d2fs.services.content_service.GetDoclistFilterOptionsResponse;
import com.emc.d2fs.services.content_service.GetFacetContentRequest;
import com.emc.d2fs.services.content_service.GetFacetContentResponse;
import com.emc.d2fs.services.content_service.GetFilteredContentRequest;
import com.emc.d2fs.services.content_service.GetFilteredContentResponse;
import com.emc.d2fs.services.content_service.GetMultiContentRequest;
import com.emc.d2fs.services.content_service.GetMultiContentResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

/**
 * Class: ContentServiceEndpoint
 * 
 * Description: the spring endpoint class for content service, which handle 
 * 				the xml request and send response back to the client.
 */
@Endpoint
public class ContentServiceEndpoint extends AbstractEndpoint {	

	private static final String NS_URI_CONTENT = "http://www.emc.com/d2fs/services/content_service";
    private static final String GET_CONTENT = "getContentRequest";
    private static final String GET_DOCLIST_FILTER_OPTIONS = "getDoclistFilterOptionsRequest";
    private static final String GET_FILTERED_CONTENT = "getFilteredContentRequest";
    private static final String GET_MULTI_CONTENT = "getMultiContentRequest";
    private static final String GET_FACET_CONTENT = "getFacetContentRequest";
    private static final String GET_DQL_CONTENT = "getDQLContentRequest";
    
    
    private final IContentService service;

    
    /**
     * Function: ContentServiceEndpoint
     * Description: the constructor of the endpoint. autowired means during the 
     * 				initializing stage, avoiding create a new one when needed.
     * 
     * @param contentService the instance of IContentService.
     */
    @Autowired
    public ContentServiceEndpoint(IContentService contentService) {
        this.service = contentService;
    }
    
    /**
     * Function: handleGetContentRequest
     * Description: handle request and send back response, if in the service
     * 				part encounter an error then throws the exception.
     * 				the functionality is in the service.
     * 
     * @param request the GetContentRequest needed.
     * @return the GetContentResponse
     * @throws D2fsException if encounters an error.
     */
    @PayloadRoot(namespace = NS_URI_CONTENT, localPart = GET_CONTENT)
    @ResponsePayload
    public GetContentResponse handleGetContentRequest(
    		@RequestPayload GetContentRequest request) throws D2fsException {
        GetContentResponse response = new GetContentResponse();
        try {
        	// just delegate to the service. only a D2fsException is thrown back,
        	// any other exception is logged and the empty response is returned.
        	response.setDocItems(this.service.getContent(request.getContext(), 
        			request.getId(), request.getContentTypeName(), 
        			request.getViewMode(), request.getCheckChildren()));
        } catch (Exception e) {
        	LOG.error("{}", e);
            if (e instanceof D2fsException) {
            	throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Function: handleGetFacetContentRequest
     * Description: handle request and send back response, if in the service
     * 				part encounter an error then throws the exception.
     * 				the functionality is in the service.
     * 
     * @param request the GetFacetContentRequest needed.
     * @return the GetFacetContentResponse
     * @throws D2fsException if encounters an error.
     */
    @PayloadRoot(namespace = NS_URI_CONTENT, localPart = GET_FACET_CONTENT)
    @ResponsePayload
    public GetFacetContentResponse handleGetFacetContentRequest(
    		@RequestPayload GetFacetContentRequest request) throws D2fsException {
        GetFacetContentResponse response = new GetFacetContentResponse();
        try {
        	response.setDocItems(this.service.getFacetContent(request.getContext(), 
        			request.getId(), request.getContentTypeName(), request.getFacetName(), 
        			request.getFacetValue(), request.getResetFacetName(), request.getViewMode(), request.getCheckChildren()));
        } catch (Exception e) {
        	LOG.error("{}", e);
            if (e instanceof D2fsException) {
            	throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Function: handleGetDoclistFilterOptionsRequest
     * Description: handle request and send back response, if in the service
     * 				part encounter an error then throws the exception.
     * 				the functionality is in the service.
     * 
     * @param request the GetDoclistFilterOptionsRequest needed.
     * @return the GetDoclistFilterOptionsResponse
     * @throws D2fsException if encounters an error.
     */
    @PayloadRoot(namespace = NS_URI_CONTENT, localPart = GET_DOCLIST_FILTER_OPTIONS)
    @ResponsePayload
    public GetDoclistFilterOptionsResponse handleGetDoclistFilterOptionsRequest(
    		@RequestPayload GetDoclistFilterOptionsRequest request) throws D2fsException {
        GetDoclistFilterOptionsResponse response = new GetDoclistFilterOptionsResponse();
        try {
        	List<Option> options = this.service.getDoclistFilterOptions(request.getContext());
        
        	List<Option> result = response.getOptions();
        	for (Option option : options) {
        		result.add(option);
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
     * Function: handleGetFilteredContentRequest
     * Description: handle request and send back response, if in the service
     * 				part encounter an error then throws the exception.
     * 				the functionality is in the service.
     * 
     * @param request the GetFilteredContentRequest needed.
     * @return the GetFilteredContentResponse
     * @throws D2fsException if encounters an error.
     */
    @PayloadRoot(namespace = NS_URI_CONTENT, localPart = GET_FILTERED_CONTENT)
    @ResponsePayload
    public GetFilteredContentResponse handleGetFilteredContentRequest(
    		@RequestPayload GetFilteredContentRequest request) throws D2fsException {
        GetFilteredContentResponse response = new GetFilteredContentResponse();
        try {
        	response.setDocItems(this.service.getFilteredContent(request.getContext(), 
        			request.getId(), request.getContentTypeName(), request.getViewMode(), request.getCheckChildren(), 
        			request.getFilter(), request.getFilterPropName(), request.getLocateId()));
        } catch (Exception e) {
        	LOG.error("{}", e);
            if (e instanceof D2fsException) {
            	throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Function: handleGetDQLContentRequest
     * Description: handle request and send back response, if in the service
     * 				part encounter an error then throws the exception.
     * 				the functionality is in the service.
     * 
     * @param request the GetDQLContentRequest needed.
     * @return the GetDQLContentResponse
     * @throws D2fsException if encounters an error.
     */
    @PayloadRoot(namespace = NS_URI_CONTENT, localPart = GET_DQL_CONTENT)
    @ResponsePayload
    public GetDQLContentResponse handleGetDQLContentRequest(
    		@RequestPayload GetDQLContentRequest request) throws D2fsException {
        GetDQLContentResponse response = new GetDQLContentResponse();
        try {
        	response.setDocItems(this.service.getDQLContent(request.getContext(), 
        			request.getId(), request.getDql(), request.getViewMode()));
        } catch (Exception e) {
        	LOG.error("{}", e);
            if (e instanceof D2fsException) {
            	throw (D2fsException) e;
            }
        }
        return response;
    }
    
    /**
     * Function: handleGetContentRequest
     * Description: handle request and send back response, if in the service
     * 				part encounter an error then throws the exception.
     * 				the functionality is in the service.
     * 
     * @param request the GetMultiContentRequest needed.
     * @return the GetMultiContentResponse
     * @throws D2fsException if encounters an error.
     */
    @PayloadRoot(namespace = NS_URI_CONTENT, localPart = GET_MULTI_CONTENT)
    @ResponsePayload
    public GetMultiContentResponse handleGetContentRequest(@RequestPayload GetMultiContentRequest request) throws D2fsException {
        GetMultiContentResponse response = new GetMultiContentResponse();
        try {
        	response.getDocItems().addAll(this.service.getMultiContent(request.getContexts(), request.getContentTypeName(), request.getViewMode()));
        } catch (Exception e) {
        	LOG.error("{}", e);
        	if (e instanceof D2fsException) {
            	throw (D2fsException) e;
            }
        }
        return response;
    }
}
