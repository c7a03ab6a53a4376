package com.emc.d2fs.services.move_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.move_service.
 */
@XmlRegistry
public class ObjectFactory {

    public CopyRequest createCopyRequest() {
        return new CopyRequest();
    }

    public CopyResponse createCopyResponse() {
        return new CopyResponse();
    }

    public LinkRequest createLinkRequest() {
        return new LinkRequest();
    }

    public LinkResponse createLinkResponse() {
        return new LinkResponse();
    }

    public MoveRequest createMoveRequest() {
        return new MoveRequest();
    }

    public MoveResponse createMoveResponse() {
        return new MoveResponse();
    }
}
