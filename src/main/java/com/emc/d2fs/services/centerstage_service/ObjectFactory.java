package com.emc.d2fs.services.centerstage_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.centerstage_service.
 */
@XmlRegistry
public class ObjectFactory {

    public AddCenterstageCommentRequest createAddCenterstageCommentRequest() {
        return new AddCenterstageCommentRequest();
    }

    public AddCenterstageCommentResponse createAddCenterstageCommentResponse() {
        return new AddCenterstageCommentResponse();
    }

    public GetCenterstageCommentsRequest createGetCenterstageCommentsRequest() {
        return new GetCenterstageCommentsRequest();
    }

    public GetCenterstageCommentsResponse createGetCenterstageCommentsResponse() {
        return new GetCenterstageCommentsResponse();
    }
}
