/*
 * Exposes one Spring Web Services operation that hands a lifecycle operation request for an object
 * to the injected lifecycle service. The request's context, id, operation and attributes are
 * passed through as they are, and the service's answer becomes the response's result. A
 * D2fsException reaches the caller, while any other exception is only logged.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDctmLifeCycleService;
import com.emc.d2fs.services.dctmlifecycle_service.HandleOperationRequest;
import com.emc.d2fs.services.dctmlifecycle_service.HandleOperationResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class DctmLifeCycleServiceEndPoint extends AbstractEndpoint {

    /**
     * Namespace and local name of the payload root element; together they route an incoming
     * message to handleOperationRequest.
     */
    private static final String NS_URI_DCTMLC = "http://www.emc.com/d2fs/services/dctmlifecycle_service";
    private static final String HANDLE_OPERATION = "handleOperationRequest";

    private final IDctmLifeCycleService service;

    /**
     * Instantiates a new dctm lifecycle service end point.
     *
     * @param lcService
     *            the lc service
     */

    @Autowired
    public DctmLifeCycleServiceEndPoint(IDctmLifeCycleService lcService) {
        // Spring injects the service once through this constructor, and the final field holds it
        // for every request.
        this.service = lcService;
    }

    /**
     * Handle handle operation request.
     *
     * @param request
     *            the request
     *
     * @return the handle operation response
     *
     * @throws D2fsException
     */

    @PayloadRoot(namespace = NS_URI_DCTMLC, localPart = HANDLE_OPERATION)
    public @ResponsePayload
    HandleOperationResponse handleOperationRequest(@RequestPayload HandleOperationRequest request)
            throws D2fsException {

        // The response is built before the call so it can still be returned, with no result set,
        // after a non-D2fsException is caught.
        HandleOperationResponse response = new HandleOperationResponse();
        try {

            response.setResult(service.handleOperation(request.getContext(), request.getId(),
                    request.getOperation(), request.getAttributes()));

        } catch (Exception e) {
            LOG.error("{}", e);
            // Only D2fsException, the one checked type the method declares, is rethrown.
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }
}
