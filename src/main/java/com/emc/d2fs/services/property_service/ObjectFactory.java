package com.emc.d2fs.services.property_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.property_service.
 */
@XmlRegistry
public class ObjectFactory {

    public DumpRequest createDumpRequest() {
        return new DumpRequest();
    }

    public DumpResponse createDumpResponse() {
        return new DumpResponse();
    }

    public GetPropertiesRequest createGetPropertiesRequest() {
        return new GetPropertiesRequest();
    }

    public GetPropertiesResponse createGetPropertiesResponse() {
        return new GetPropertiesResponse();
    }

    public SavePropertiesRequest createSavePropertiesRequest() {
        return new SavePropertiesRequest();
    }

    public SavePropertiesResponse createSavePropertiesResponse() {
        return new SavePropertiesResponse();
    }
}
