package com.emc.d2fs.services.destroy_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.destroy_service.
 */
@XmlRegistry
public class ObjectFactory {

    public DestroyAllRequest createDestroyAllRequest() {
        return new DestroyAllRequest();
    }

    public DestroyAllResponse createDestroyAllResponse() {
        return new DestroyAllResponse();
    }

    public DestroyRequest createDestroyRequest() {
        return new DestroyRequest();
    }

    public DestroyResponse createDestroyResponse() {
        return new DestroyResponse();
    }

    public IsDialogRequiredRequest createIsDialogRequiredRequest() {
        return new IsDialogRequiredRequest();
    }

    public IsDialogRequiredResponse createIsDialogRequiredResponse() {
        return new IsDialogRequiredResponse();
    }
}
