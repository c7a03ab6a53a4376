/*
 * Forwards POST requests on /link/modify and /link/states to the injected link service, passing
 * the request's context, id and version label. Unlike the export and linked-document handlers,
 * these methods have no try/catch, so any exception from the service leaves the handler unchanged.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.interfaces.ILinkService;
import com.emc.d2fs.services.d2_link_service.GetLinkStatesRequest;
import com.emc.d2fs.services.d2_link_service.GetLinkStatesResponse;
import com.emc.d2fs.services.d2_link_service.ModifyLinkRequest;
import com.emc.d2fs.services.d2_link_service.ModifyLinkResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class LinkServiceController extends AbstractController {
    private static final String NS_URI_LINK = "/link";

    private static final String MODIFY = NS_URI_LINK + "/modify";

    private static final String STATES = NS_URI_LINK + "/states";

    private final ILinkService service;

    @Autowired
    public LinkServiceController(ILinkService linkService) {
        this.service = linkService;
    }

    @RequestMapping(value = MODIFY,
            method = RequestMethod.POST)
    public @ResponseBody ModifyLinkResponse modifyLinkRequest(@RequestBody ModifyLinkRequest request) throws Exception {
        // The request's attributes are handed to the service for the change, and the response
        // carries no data, so a caller sees success only as the absence of an exception.
        this.service.modifyLink(request.getContext(), request.getId(), request.getVersionLabel(), request.getAttributes());
        return new ModifyLinkResponse();
    }

    @RequestMapping(value = STATES,
            method = RequestMethod.POST)
    public @ResponseBody GetLinkStatesResponse getLinkStatesRequest(@RequestBody GetLinkStatesRequest request) throws Exception {
        GetLinkStatesResponse response = new GetLinkStatesResponse();
        // The states the service returns are copied into the response's own attribute list.
        response.getAttributes().addAll(this.service.getLinkStates(request.getContext(), request.getId(), request.getVersionLabel()));
        return response;
    }
}
