package com.emc.d2fs.services.d2_link_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.d2_link_service.
 */
@XmlRegistry
public class ObjectFactory {

    public ModifyLinkRequest createModifyLinkRequest() {
        return new ModifyLinkRequest();
    }

    public ModifyLinkResponse createModifyLinkResponse() {
        return new ModifyLinkResponse();
    }

    public GetLinkStatesRequest createGetLinkStatesRequest() {
        return new GetLinkStatesRequest();
    }

    public GetLinkStatesResponse createGetLinkStatesResponse() {
        return new GetLinkStatesResponse();
    }
}
