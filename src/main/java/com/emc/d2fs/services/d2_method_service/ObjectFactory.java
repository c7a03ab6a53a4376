package com.emc.d2fs.services.d2_method_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.d2_method_service.
 */
@XmlRegistry
public class ObjectFactory {

    public ExecuteMethodRequest createExecuteMethodRequest() {
        return new ExecuteMethodRequest();
    }

    public ExecuteMethodResponse createExecuteMethodResponse() {
        return new ExecuteMethodResponse();
    }
}
