package com.emc.d2fs.services.d2_apply_config_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.d2_apply_config_service.
 */
@XmlRegistry
public class ObjectFactory {

    public ApplyConfigRequest createApplyConfigRequest() {
        return new ApplyConfigRequest();
    }

    public ApplyConfigResponse createApplyConfigResponse() {
        return new ApplyConfigResponse();
    }
}
