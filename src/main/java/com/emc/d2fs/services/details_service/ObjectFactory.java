package com.emc.d2fs.services.details_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.details_service.
 */
@XmlRegistry
public class ObjectFactory {

    public GetDetailContentRequest createGetDetailContentRequest() {
        return new GetDetailContentRequest();
    }

    public GetDetailContentResponse createGetDetailContentResponse() {
        return new GetDetailContentResponse();
    }
}
