/*
 * Answers two SOAP queries about the documents linked to an object: the link details and the
 * number of links. Each handler forwards the request's context and id to ILinkedDocumentService
 * and puts the result in a new response. Every exception is logged. A D2fsException is rethrown,
 * while any other exception returns the response with its list empty or its count unset.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ILinkedDocumentService;
import com.emc.d2fs.services.d2_linked_document_service.GetLinkInfoRequest;
import com.emc.d2fs.services.d2_linked_document_service.GetLinkInfoResponse;
import com.emc.d2fs.services.d2_linked_document_service.GetLinksCountRequest;
import com.emc.d2fs.services.d2_linked_document_service.GetLinksCountResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class LinkedDocumentServiceEndPoint extends AbstractEndpoint {

    /**
     * Both local parts below are matched within this namespace.
     */
    private static final String NS_URI_LINKED_DOCUMENT = "http://www.emc.com/d2fs/services/d2_linked_document_service";

    private static final String GET_LINK_INFO = "getLinkInfoRequest";
    private static final String GET_LINKS_COUNT = "getLinksCountRequest";

    private final ILinkedDocumentService service;

    @Autowired
    public LinkedDocumentServiceEndPoint(ILinkedDocumentService linkedDocumentService) {
        this.service = linkedDocumentService;
    }

    /**
     * Selected when the payload root element is getLinkInfoRequest in the linked-document
     * namespace.
     */
    @PayloadRoot(namespace = NS_URI_LINKED_DOCUMENT, localPart = GET_LINK_INFO)
    @ResponsePayload
    public GetLinkInfoResponse getLinkInfoRequest(@RequestPayload GetLinkInfoRequest request) throws D2fsException {
        GetLinkInfoResponse response = new GetLinkInfoResponse();

        try {
            // The service's items are appended to the response's list. A null result makes addAll
            // throw NullPointerException, which the catch below turns into an empty list.
            response.getLinkInfo().addAll(service.getLinkInfo(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_LINKED_DOCUMENT, localPart = GET_LINKS_COUNT)
    @ResponsePayload
    public GetLinksCountResponse getLinksCountRequest(@RequestPayload GetLinksCountRequest request) throws D2fsException {
        GetLinksCountResponse response = new GetLinksCountResponse();

        try {
            // If this call fails with anything other than a D2fsException, setCount is skipped and
            // the response carries the count type's default value.
            response.setCount(service.getLinksCount(request.getContext(), request.getId()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException) {
                throw (D2fsException) e;
            }
        }
        return response;
    }
}
