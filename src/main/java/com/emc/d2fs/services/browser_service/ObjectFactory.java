package com.emc.d2fs.services.browser_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.browser_service.
 */
@XmlRegistry
public class ObjectFactory {

    public GetBrowserContentRequest createGetBrowserContentRequest() {
        return new GetBrowserContentRequest();
    }

    public GetBrowserContentResponse createGetBrowserContentResponse() {
        return new GetBrowserContentResponse();
    }

    public GetBrowserFacetContentRequest createGetBrowserFacetContentRequest() {
        return new GetBrowserFacetContentRequest();
    }

    public GetBrowserFacetContentResponse createGetBrowserFacetContentResponse() {
        return new GetBrowserFacetContentResponse();
    }

    public GetFilteredBrowserContentRequest createGetFilteredBrowserContentRequest() {
        return new GetFilteredBrowserContentRequest();
    }

    public GetFilteredBrowserContentResponse createGetFilteredBrowserContentResponse() {
        return new GetFilteredBrowserContentResponse();
    }
}
