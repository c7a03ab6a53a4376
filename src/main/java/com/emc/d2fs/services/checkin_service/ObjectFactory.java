package com.emc.d2fs.services.checkin_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.checkin_service.
 */
@XmlRegistry
public class ObjectFactory {

    public GetCheckinConfigRequest createGetCheckinConfigRequest() {
        return new GetCheckinConfigRequest();
    }

    public GetCheckinConfigResponse createGetCheckinConfigResponse() {
        return new GetCheckinConfigResponse();
    }

    public CheckinRequest createCheckinRequest() {
        return new CheckinRequest();
    }

    public CheckinResponse createCheckinResponse() {
        return new CheckinResponse();
    }
}
