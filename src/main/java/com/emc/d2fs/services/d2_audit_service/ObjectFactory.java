package com.emc.d2fs.services.d2_audit_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.d2_audit_service.
 */
@XmlRegistry
public class ObjectFactory {

    public IsPropertyAuditedRequest createIsPropertyAuditedRequest() {
        return new IsPropertyAuditedRequest();
    }

    public IsPropertyAuditedResponse createIsPropertyAuditedResponse() {
        return new IsPropertyAuditedResponse();
    }

    public IsEventAuditedRequest createIsEventAuditedRequest() {
        return new IsEventAuditedRequest();
    }

    public IsEventAuditedResponse createIsEventAuditedResponse() {
        return new IsEventAuditedResponse();
    }

    public ApplyAuditMessagesRequest createApplyAuditMessagesRequest() {
        return new ApplyAuditMessagesRequest();
    }

    public ApplyAuditMessagesResponse createApplyAuditMessagesResponse() {
        return new ApplyAuditMessagesResponse();
    }
}
