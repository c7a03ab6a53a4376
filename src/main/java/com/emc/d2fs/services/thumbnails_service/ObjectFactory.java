package com.emc.d2fs.services.thumbnails_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.thumbnails_service.
 */
@XmlRegistry
public class ObjectFactory {

    public GetThumbnailUrlRequest createGetThumbnailUrlRequest() {
        return new GetThumbnailUrlRequest();
    }

    public GetThumbnailUrlResponse createGetThumbnailUrlResponse() {
        return new GetThumbnailUrlResponse();
    }

    public GetThumbnailUrlsRequest createGetThumbnailUrlsRequest() {
        return new GetThumbnailUrlsRequest();
    }

    public GetThumbnailUrlsResponse createGetThumbnailUrlsResponse() {
        return new GetThumbnailUrlsResponse();
    }

    public IsProtectedInControlledViewRequest createIsProtectedInControlledViewRequest() {
        return new IsProtectedInControlledViewRequest();
    }

    public IsProtectedInControlledViewResponse createIsProtectedInControlledViewResponse() {
        return new IsProtectedInControlledViewResponse();
    }
}
