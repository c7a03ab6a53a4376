package com.emc.d2fs.services.content_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.content_service.
 */
@XmlRegistry
public class ObjectFactory {

    public GetContentRequest createGetContentRequest() {
        return new GetContentRequest();
    }

    public GetContentResponse createGetContentResponse() {
        return new GetContentResponse();
    }

    public GetDQLContentRequest createGetDQLContentRequest() {
        return new GetDQLContentRequest();
    }

    public GetDQLContentResponse createGetDQLContentResponse() {
        return new GetDQLContentResponse();
    }

    public GetDoclistFilterOptionsRequest createGetDoclistFilterOptionsRequest() {
        return new GetDoclistFilterOptionsRequest();
    }

    public GetDoclistFilterOptionsResponse createGetDoclistFilterOptionsResponse() {
        return new GetDoclistFilterOptionsResponse();
    }

    public GetFacetContentRequest createGetFacetContentRequest() {
        return new GetFacetContentRequest();
    }

    public GetFacetContentResponse createGetFacetContentResponse() {
        return new GetFacetContentResponse();
    }

    public GetFilteredContentRequest createGetFilteredContentRequest() {
        return new GetFilteredContentRequest();
    }

    public GetFilteredContentResponse createGetFilteredContentResponse() {
        return new GetFilteredContentResponse();
    }

    public GetMultiContentRequest createGetMultiContentRequest() {
        return new GetMultiContentRequest();
    }

    public GetMultiContentResponse createGetMultiContentResponse() {
        return new GetMultiContentResponse();
    }
}
