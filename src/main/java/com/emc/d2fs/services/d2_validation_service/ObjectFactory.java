package com.emc.d2fs.services.d2_validation_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.d2_validation_service.
 */
@XmlRegistry
public class ObjectFactory {

    public CheckAttributesConstraintsRequest createCheckAttributesConstraintsRequest() {
        return new CheckAttributesConstraintsRequest();
    }

    public CheckAttributesConstraintsResponse createCheckAttributesConstraintsResponse() {
        return new CheckAttributesConstraintsResponse();
    }

    public CheckObjectConstraintsRequest createCheckObjectConstraintsRequest() {
        return new CheckObjectConstraintsRequest();
    }

    public CheckObjectConstraintsResponse createCheckObjectConstraintsResponse() {
        return new CheckObjectConstraintsResponse();
    }

    public CheckUniquenessRequest createCheckUniquenessRequest() {
        return new CheckUniquenessRequest();
    }

    public CheckUniquenessResponse createCheckUniquenessResponse() {
        return new CheckUniquenessResponse();
    }
}
