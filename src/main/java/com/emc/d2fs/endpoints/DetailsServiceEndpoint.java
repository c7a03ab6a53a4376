/*
 * Serves the details-service getDetailContentRequest message over Spring Web Services by
 * forwarding the context, id and detail name to the injected details service. The returned items
 * become the response's doc items. A D2fsException is logged and rethrown; any other exception is
 * logged and a response without doc items is returned.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDetailsService;
import com.emc.d2fs.services.details_service.GetDetailContentRequest;
import com.emc.d2fs.services.details_service.GetDetailContentResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class DetailsServiceEndpoint extends AbstractEndpoint {

    /**
     * The namespace and local part must both match the payload root for Spring to call
     * handleGetContentRequest.
     */
    private static final String NS_URI_DETAIL = "http://www.emc.com/d2fs/services/details_service";
    private static final String GET_DETAIL_CONTENT = "getDetailContentRequest";

    private final IDetailsService service;

    /**
     * Instantiates a new details service endpoint.
     *
     * @param detailsService
     *            the details service
     */

    @Autowired
    public DetailsServiceEndpoint(IDetailsService detailsService) {
        // Constructor injection leaves the service fixed for the endpoint's lifetime.
        this.service = detailsService;
    }

    /**
     * Handle get content request.
     *
     * @param request
     *            the request
     *
     * @return the get detail content response
     *
     * @throws D2fsException
     */

    @PayloadRoot(namespace = NS_URI_DETAIL, localPart = GET_DETAIL_CONTENT)
    public @ResponsePayload
    GetDetailContentResponse handleGetContentRequest(@RequestPayload GetDetailContentRequest request)
            throws D2fsException {

        GetDetailContentResponse response = new GetDetailContentResponse();
        try {

            // The service result is set directly, with no check on what comes back.
            response.setDocItems(service.getDetailContent(request.getContext(), request.getId(),
                    request.getDetailName()));

        } catch (Exception e) {
            LOG.error("{}", e);
            // This instanceof test keeps D2fsException as the only failure that leaves the method,
            // matching its throws clause.
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        // Reached normally or after a swallowed exception; in the second case the doc items were
        // never set.
        return response;
    }
}
