/*
 * Handles two SOAP operations on the links of a document version and passes each straight to
 * ILinkService. Neither handler has a try/catch, and both declare Exception. Any exception
 * therefore leaves the method unlogged here and propagates to Spring WS.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.interfaces.ILinkService;
import com.emc.d2fs.services.d2_link_service.GetLinkStatesRequest;
import com.emc.d2fs.services.d2_link_service.GetLinkStatesResponse;
import com.emc.d2fs.services.d2_link_service.ModifyLinkRequest;
import com.emc.d2fs.services.d2_link_service.ModifyLinkResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class LinkServiceEndpoint extends AbstractEndpoint {

    private static final String NS_URI_LINK = "http://www.emc.com/d2fs/services/d2_link_service";

    private static final String MODIFY = "modifyLinkRequest";

    private static final String STATES = "getLinkStatesRequest";

    private final ILinkService service;

    @Autowired
    public LinkServiceEndpoint(ILinkService linkService) {
        this.service = linkService;
    }

    @PayloadRoot(namespace = NS_URI_LINK, localPart = MODIFY)
    @ResponsePayload
    public ModifyLinkResponse modifyLinkRequest(@RequestPayload ModifyLinkRequest request) throws Exception {
        // The reply carries no data. Reaching the return below only means modifyLink did not
        // throw.
        service.modifyLink(request.getContext(), request.getId(), request.getVersionLabel(), request.getAttributes());

        return new ModifyLinkResponse();
    }

    @PayloadRoot(namespace = NS_URI_LINK, localPart = STATES)
    @ResponsePayload
    public GetLinkStatesResponse getLinkStatesRequest(@RequestPayload GetLinkStatesRequest request) throws Exception {
        GetLinkStatesResponse response = new GetLinkStatesResponse();
        // If getLinkStates returns null, addAll throws NullPointerException, and it propagates
        // like any other exception from this method.
        response.getAttributes().addAll(service.getLinkStates(request.getContext(), request.getId(), request.getVersionLabel()));

        return response;
    }
}
