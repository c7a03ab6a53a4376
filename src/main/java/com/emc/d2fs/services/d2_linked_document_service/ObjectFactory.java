package com.emc.d2fs.services.d2_linked_document_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.d2_linked_document_service.
 */
@XmlRegistry
public class ObjectFactory {

    public GetLinkInfoRequest createGetLinkInfoRequest() {
        return new GetLinkInfoRequest();
    }

    public GetLinkInfoResponse createGetLinkInfoResponse() {
        return new GetLinkInfoResponse();
    }

    public GetLinksCountRequest createGetLinksCountRequest() {
        return new GetLinksCountRequest();
    }

    public GetLinksCountResponse createGetLinksCountResponse() {
        return new GetLinksCountResponse();
    }
}
