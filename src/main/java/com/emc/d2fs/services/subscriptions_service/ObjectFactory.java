package com.emc.d2fs.services.subscriptions_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.subscriptions_service.
 */
@XmlRegistry
public class ObjectFactory {

    public SubscribeRequest createSubscribeRequest() {
        return new SubscribeRequest();
    }

    public SubscribeResponse createSubscribeResponse() {
        return new SubscribeResponse();
    }

    public UnsubscribeAllRequest createUnsubscribeAllRequest() {
        return new UnsubscribeAllRequest();
    }

    public UnsubscribeAllResponse createUnsubscribeAllResponse() {
        return new UnsubscribeAllResponse();
    }
}
