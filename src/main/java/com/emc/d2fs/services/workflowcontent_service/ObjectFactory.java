package com.emc.d2fs.services.workflowcontent_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.workflowcontent_service.
 */
@XmlRegistry
public class ObjectFactory {

    public GetWorkflowContentRequest createGetWorkflowContentRequest() {
        return new GetWorkflowContentRequest();
    }

    public GetWorkflowContentResponse createGetWorkflowContentResponse() {
        return new GetWorkflowContentResponse();
    }
}
