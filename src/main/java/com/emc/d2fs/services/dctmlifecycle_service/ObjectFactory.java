package com.emc.d2fs.services.dctmlifecycle_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.dctmlifecycle_service.
 */
@XmlRegistry
public class ObjectFactory {

    public HandleOperationRequest createHandleOperationRequest() {
        return new HandleOperationRequest();
    }

    public HandleOperationResponse createHandleOperationResponse() {
        return new HandleOperationResponse();
    }
}
