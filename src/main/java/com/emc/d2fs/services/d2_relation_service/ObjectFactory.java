package com.emc.d2fs.services.d2_relation_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.d2_relation_service.
 */
@XmlRegistry
public class ObjectFactory {

    public CreateRelationRequest createCreateRelationRequest() {
        return new CreateRelationRequest();
    }

    public CreateRelationResponse createCreateRelationResponse() {
        return new CreateRelationResponse();
    }

    public DestroyRelationRequest createDestroyRelationRequest() {
        return new DestroyRelationRequest();
    }

    public DestroyRelationResponse createDestroyRelationResponse() {
        return new DestroyRelationResponse();
    }

    public ChildIdRequest createChildIdRequest() {
        return new ChildIdRequest();
    }

    public ChildIdResponse createChildIdResponse() {
        return new ChildIdResponse();
    }

    public ChildrenIdRequest createChildrenIdRequest() {
        return new ChildrenIdRequest();
    }

    public ChildrenIdResponse createChildrenIdResponse() {
        return new ChildrenIdResponse();
    }

    public ParentIdRequest createParentIdRequest() {
        return new ParentIdRequest();
    }

    public ParentIdResponse createParentIdResponse() {
        return new ParentIdResponse();
    }

    public ChildrenRelationRequest createChildrenRelationRequest() {
        return new ChildrenRelationRequest();
    }

    public ChildrenRelationResponse createChildrenRelationResponse() {
        return new ChildrenRelationResponse();
    }

    public ParentsRelationRequest createParentsRelationRequest() {
        return new ParentsRelationRequest();
    }

    public ParentsRelationResponse createParentsRelationResponse() {
        return new ParentsRelationResponse();
    }
}
