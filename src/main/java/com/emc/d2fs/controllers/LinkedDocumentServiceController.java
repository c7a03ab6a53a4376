/*
 * Serves two POST endpoints, /linkedDocument/getLinkInfo and /linkedDocument/getLinksCount, that
 * return link information or a link count for the request's context and document id. Both handlers
 * build a response object, fill it from the injected linked-document service, and rethrow only
 * D2fsException. Any other exception is logged and the partly filled response is returned.
 */
package com.emc.d2fs.controllers;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ILinkedDocumentService;
import com.emc.d2fs.services.d2_linked_document_service.GetLinkInfoRequest;
import com.emc.d2fs.services.d2_linked_document_service.GetLinkInfoResponse;
import com.emc.d2fs.services.d2_linked_document_service.GetLinksCountRequest;
import com.emc.d2fs.services.d2_linked_document_service.GetLinksCountResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class LinkedDocumentServiceController extends AbstractController {
    private static final String NS_URI_LINKED_DOCUMENT = "/linkedDocument";

    private static final String GET_LINK_INFO = NS_URI_LINKED_DOCUMENT + "/getLinkInfo";

    private static final String GET_LINKS_COUNT = NS_URI_LINKED_DOCUMENT + "/getLinksCount";

    private final ILinkedDocumentService service;

    @Autowired
    public LinkedDocumentServiceController(ILinkedDocumentService linkedDocumentService) {
        this.service = linkedDocumentService;
    }

    @RequestMapping(value = GET_LINK_INFO,
            method = RequestMethod.POST)
    public @ResponseBody GetLinkInfoResponse getLinkInfoRequest(@RequestBody GetLinkInfoRequest request) throws D2fsException {
        // Built before the call so it can still be returned after a non-D2fsException, with its
        // link info list left empty.
        GetLinkInfoResponse response = new GetLinkInfoResponse();
        try {
            response.getLinkInfo().addAll(this.service.getLinkInfo(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            // The instanceof test lets only D2fsException, declared in the throws clause, leave
            // the method.
            if(e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    @RequestMapping(value = GET_LINKS_COUNT,
            method = RequestMethod.POST)
    public @ResponseBody GetLinksCountResponse getLinksCountRequest(@RequestBody GetLinksCountRequest request) throws D2fsException {
        // If the service fails with anything other than a D2fsException, setCount is never reached
        // and this response is returned without a count set.
        GetLinksCountResponse response = new GetLinksCountResponse();
        try {
            // The count comes straight from the service and is stored without any check on its
            // value.
            response.setCount(this.service.getLinksCount(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if(e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }
}
