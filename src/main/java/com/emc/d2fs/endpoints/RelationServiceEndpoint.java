/*
 * Exposes relation operations as Spring-WS payload endpoints. The framework sends each incoming
 * message whose root element is in the relation namespace to the method whose local part matches,
 * unmarshals it into the request object, and marshals the returned response. Every handler reads
 * the context and ids from the request, makes one call on the injected IRelationService, and
 * copies the result into a new response. No handler catches anything, so any exception from the
 * service goes out of the method to the framework's own error handling.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IRelationService;
import com.emc.d2fs.services.d2_relation_service.ChildIdRequest;
import com.emc.d2fs.services.d2_relation_service.ChildIdResponse;
import com.emc.d2fs.services.d2_relation_service.ChildrenIdRequest;
import com.emc.d2fs.services.d2_relation_service.ChildrenIdResponse;
import com.emc.d2fs.services.d2_relation_service.ChildrenRelationRequest;
import com.emc.d2fs.services.d2_relation_service.ChildrenRelationResponse;
import com.emc.d2fs.services.d2_relation_service.CreateRelationRequest;
import com.emc.d2fs.services.d2_relation_service.CreateRelationResponse;
import com.emc.d2fs.services.d2_relation_service.DestroyRelationRequest;
import com.emc.d2fs.services.d2_relation_service.DestroyRelationResponse;
import com.emc.d2fs.services.d2_relation_service.ParentIdRequest;
import com.emc.d2fs.services.d2_relation_service.ParentIdResponse;
import com.emc.d2fs.services.d2_relation_service.ParentsRelationRequest;
import com.emc.d2fs.services.d2_relation_service.ParentsRelationResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class RelationServiceEndpoint extends AbstractEndpoint {

    private static final String NS_URI_RELATION = "http://www.emc.com/d2fs/" + "services/d2_relation_service";

    private static final String CREATE = "createRelationRequest";
    private static final String DESTROY = "destroyRelationRequest";
    private static final String CHILD_ID = "childIdRequest";
    private static final String CHILDREN_ID = "childrenIdRequest";
    private static final String PARENT_ID = "parentIdRequest";
    private static final String CHILDREN_RELATIONS = "childrenRelationRequest";
    private static final String PARENT_RELATIONS = "parentsRelationRequest";


    /**
     * The only collaborator, injected once through the constructor and final; every handler
     * delegates to it and the endpoint holds no other state.
     */
    private final IRelationService service;

    @Autowired
    public RelationServiceEndpoint(IRelationService relationService) {
        this.service = relationService;
    }

    /**
     * Passes the six request fields in the order the service expects (context, relation name, link
     * type, child id, parent id, description) and returns the id the service produces. Declared to
     * throw Exception, so anything the service raises goes straight to the framework.
     */
    @PayloadRoot(namespace = NS_URI_RELATION, localPart = CREATE)
    @ResponsePayload
    public CreateRelationResponse createRelationRequest(
            @RequestPayload CreateRelationRequest request) throws Exception {

        CreateRelationResponse response = new CreateRelationResponse();

        String id = service.createRelation(
                request.getContext(),
                request.getRelationName(),
                request.getLinkType(),
                request.getChildId(),
                request.getParentId(),
                request.getDescription()
        );

        response.setId(id);

        return response;

    }

    @PayloadRoot(namespace = NS_URI_RELATION, localPart = DESTROY)
    @ResponsePayload
    public DestroyRelationResponse destroyRelationRequest(
            @RequestPayload DestroyRelationRequest request
    ) throws Exception {
        DestroyRelationResponse response = new DestroyRelationResponse();
        // The service's boolean goes straight into success; if the service throws, no response is
        // built at all, so a failure never shows up as success false.
        response.setSuccess(service.destroyRelation(
                request.getContext(),
                request.getId()
        ));
        return response;
    }

    @PayloadRoot(namespace = NS_URI_RELATION, localPart = CHILD_ID)
    @ResponsePayload
    public ChildIdResponse childIdRequest(
            @RequestPayload ChildIdRequest request) throws D2fsException {
        ChildIdResponse response = new ChildIdResponse();
        // The id from the service is set as is, with no null check, so a null from the service is
        // what the response carries.
        response.setId(service.childId(
                request.getContext(),
                request.getId()
        ));
        return response;
    }

    @PayloadRoot(namespace = NS_URI_RELATION, localPart = CHILDREN_ID)
    @ResponsePayload
    public ChildrenIdResponse childrenIdRequest(
            @RequestPayload ChildrenIdRequest request)
            throws D2fsException {
        ChildrenIdResponse response = new ChildrenIdResponse();
        // Results are appended to the list the response getter returns; a null list from the
        // service would make addAll throw NullPointerException, which reaches the framework since
        // nothing here catches it.
        response.getChildrenId().addAll(
                service.childrenId(
                        request.getContext(),
                        request.getId()
                )
        );
        return response;
    }

    @PayloadRoot(namespace = NS_URI_RELATION, localPart = PARENT_ID)
    @ResponsePayload
    public ParentIdResponse parentIdRequest(
            @RequestPayload ParentIdRequest request)
            throws D2fsException {
        ParentIdResponse response = new ParentIdResponse();
        response.setId(service.parentId(
                request.getContext(),
                request.getId()
        ));
        return response;
    }

    @PayloadRoot(namespace = NS_URI_RELATION, localPart = CHILDREN_RELATIONS)
    @ResponsePayload
    public ChildrenRelationResponse childrenRelationsRequest(
            @RequestPayload ChildrenRelationRequest request
    ) throws D2fsException {
        ChildrenRelationResponse response = new ChildrenRelationResponse();
        response.getChildrenRelations().addAll(
                service.childRelations(request.getContext(),request.getId())
        );
        return response;
    }

    @PayloadRoot(namespace = NS_URI_RELATION, localPart = PARENT_RELATIONS)
    @ResponsePayload
    public ParentsRelationResponse parentRelationsRequest(
            @RequestPayload ParentsRelationRequest request
    ) throws D2fsException {
        ParentsRelationResponse response = new ParentsRelationResponse();
        // Same append pattern as the children handlers, using the same context and id pair from
        // the request.
        response.getParentRelations().addAll(
                service.parentRelations(request.getContext(),request.getId())
        );
        return response;
    }
}
