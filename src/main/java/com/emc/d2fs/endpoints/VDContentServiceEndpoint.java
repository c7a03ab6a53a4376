/*
 * Handles virtual document requests: reading the content node of a document, and adding, moving,
 * removing, rebinding and inserting inherited child components. Every handler unpacks its request
 * into one call on the injected VD content service, including the request's context and attribute
 * list. It stores the returned node or success flag in a fresh response. All six handlers catch
 * any exception, log it and rethrow a D2fsException. They swallow everything else, and in that
 * case the response is returned with its field never set.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IVDContentService;
import com.emc.d2fs.services.vdcontent_service.AddVDChildRequest;
import com.emc.d2fs.services.vdcontent_service.AddVDChildResponse;
import com.emc.d2fs.services.vdcontent_service.GetVDContentRequest;
import com.emc.d2fs.services.vdcontent_service.GetVDContentResponse;
import com.emc.d2fs.services.vdcontent_service.InsertVDInheritedComponentRequest;
import com.emc.d2fs.services.vdcontent_service.InsertVDInheritedComponentResponse;
import com.emc.d2fs.services.vdcontent_service.MoveVDChildRequest;
import com.emc.d2fs.services.vdcontent_service.MoveVDChildResponse;
import com.emc.d2fs.services.vdcontent_service.RemoveVDChildRequest;
import com.emc.d2fs.services.vdcontent_service.RemoveVDChildResponse;
import com.emc.d2fs.services.vdcontent_service.SetVDChildBindingVersionsRequest;
import com.emc.d2fs.services.vdcontent_service.SetVDChildBindingVersionsResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class VDContentServiceEndpoint extends AbstractEndpoint {
    private static final String NS_URI_BROWSER = "http://www.emc.com/d2fs/services/vdcontent_service";
    private static final String GET_CONTENT = "getVDContentRequest";
    private static final String ADD_VD_CHILD = "addVDChildRequest";
    private static final String MOVE_VD_CHILD = "moveVDChildRequest";
    private static final String REMOVE_VD_CHILD = "removeVDChildRequest";
    private static final String SET_VD_CHILD_BINDING_VERSIONS = "setVDChildBindingVersionsRequest";
    private static final String INSERT_VD_INHERITED = "insertVDInheritedComponentRequest";

    /**
     * This is the only dependency, and the handlers keep no state between requests.
     */
    private final IVDContentService service;

    @Autowired
    public VDContentServiceEndpoint(final IVDContentService vdContentService) {
        this.service = vdContentService;
    }

    @PayloadRoot(namespace = NS_URI_BROWSER, localPart = GET_CONTENT)
    @ResponsePayload
    public GetVDContentResponse handleGetContentRootRequest(@RequestPayload final GetVDContentRequest request) throws D2fsException {
        final GetVDContentResponse response = new GetVDContentResponse();
        try {
            // The service builds the node and the endpoint only attaches it, so the node's shape
            // and the effect of the attributes are decided by the service.
            response.setNode(this.service.getVDContent(request.getContext(), request.getId(), request.getAttributes()));
        } catch (final Exception e) {
            // The exception is logged before the type check so that swallowed exceptions still
            // leave a trace. After a non-D2fs failure, execution falls through to the return with
            // the node unset.
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }


    @PayloadRoot(namespace = NS_URI_BROWSER, localPart = ADD_VD_CHILD)
    @ResponsePayload
    public AddVDChildResponse handleAddVDChildRequest(@RequestPayload final AddVDChildRequest request) throws D2fsException {
        final AddVDChildResponse response = new AddVDChildResponse();
        try {
            // The child index is passed through without a range check, so an out-of-range value is
            // handled, or thrown, by the service.
            response.setSuccess(this.service.addVDChild(request.getContext(), request.getVdId(),
                    request.getChildIdx(),
                    request.getChildId(),
                    request.getAttributes()));
        } catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }


    @PayloadRoot(namespace = NS_URI_BROWSER, localPart = MOVE_VD_CHILD)
    @ResponsePayload
    public MoveVDChildResponse handleMoveVDChildRequest(@RequestPayload final MoveVDChildRequest request) throws D2fsException {
        final MoveVDChildResponse response = new MoveVDChildResponse();
        try {
            // Source parent, target parent, moved id, moveNum and toNum are separate arguments,
            // and all pass through unchanged. Any check on how they relate belongs to the service.
            response.setSuccess(this.service.moveVDChild(request.getContext(), request.getSrcParentId(),
                    request.getTgtParentId(),
                    request.getMoveId(),
                    request.getMoveNum(),
                    request.getToNum(),
                    request.getAttributes()));
        } catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }


    @PayloadRoot(namespace = NS_URI_BROWSER, localPart = REMOVE_VD_CHILD)
    @ResponsePayload
    public RemoveVDChildResponse handleRemoveVDChildRequest(@RequestPayload final RemoveVDChildRequest request) throws D2fsException {
        final RemoveVDChildResponse response = new RemoveVDChildResponse();
        try {
            // Here the child is addressed by its index under parentId, not by its own id as in the
            // move handler.
            response.setSuccess(this.service.removeVDChild(request.getContext(), request.getParentId(),
                    request.getChildIdx(),
                    request.getAttributes()));
        } catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_BROWSER, localPart = SET_VD_CHILD_BINDING_VERSIONS)
    @ResponsePayload
    public SetVDChildBindingVersionsResponse handleSetVDChildBindingVersionsRequest(@RequestPayload final SetVDChildBindingVersionsRequest request) throws D2fsException {
        final SetVDChildBindingVersionsResponse response = new SetVDChildBindingVersionsResponse();
        try {
            // This uses the same parent-and-index addressing as remove, plus a version label that
            // is forwarded as given.
            response.setSuccess(this.service.setVDChildBindingVersions(request.getContext(), request.getParentId(),
                    request.getChildIdx(),
                    request.getVersionLabel(),
                    request.getAttributes()));
        } catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_BROWSER, localPart = INSERT_VD_INHERITED)
    @ResponsePayload
    public InsertVDInheritedComponentResponse handleInsertInheritedComponentRequest(@RequestPayload final InsertVDInheritedComponentRequest request) throws D2fsException {
        final InsertVDInheritedComponentResponse response = new InsertVDInheritedComponentResponse();
        try {
            // This is the only handler with a boolean option. isOverrideExistingComponent is read
            // from the request and passed to the service along with the template name and the
            // inherited component id.
            response.setSuccess(this.service.insertInheritedComponent(request.getContext(), request.getSrcVdId(),
                    request.getVdTemplateName(),
                    request.getInheritedComponentId(),
                    request.isOverrideExistingComponent(),
                    request.getAttributes()));
        } catch (final Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }



}
