/*
 * Maps three template requests, all in one namespace, onto the injected template service. One
 * lists the templates for an object id, one reads the no-content-authorized flag for that id, and
 * one applies a named template to it. Each handler builds a fresh response, fills it from a single
 * service call and returns it. Nothing is caught, so any exception from the service reaches the
 * Spring-WS layer unchanged.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.interfaces.ITemplateService;
import com.emc.d2fs.services.d2_template_service.GetTemplatesRequest;
import com.emc.d2fs.services.d2_template_service.GetTemplatesResponse;
import com.emc.d2fs.services.d2_template_service.IsNoContentAuthorizedRequest;
import com.emc.d2fs.services.d2_template_service.IsNoContentAuthorizedResponse;
import com.emc.d2fs.services.d2_template_service.SetTemplateRequest;
import com.emc.d2fs.services.d2_template_service.SetTemplateResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class TemplateServiceEndpoint extends AbstractEndpoint {
    private static final String NS_TEMPLATE_URL = "http://www.emc.com/d2fs/services/d2_template_service";
    private static final String GET = "getTemplatesRequest";
    private static final String NO_CONTENT_AUTHORIZED = "isNoContentAuthorizedRequest";
    private static final String SET = "setTemplateRequest";
    private final ITemplateService service;

    @Autowired
    public TemplateServiceEndpoint(ITemplateService service) {
        this.service = service;
    }

    @PayloadRoot(namespace = NS_TEMPLATE_URL, localPart = GET)
    @ResponsePayload
    public GetTemplatesResponse listTemplatesRequest(@RequestPayload GetTemplatesRequest request) throws Exception {
        GetTemplatesResponse response= new GetTemplatesResponse();
        // The response list starts empty and receives every returned template in order. A null
        // return would make addAll throw.
        response.getTemplates().addAll(service.getTemplates(request.getContext(), request.getId()));
        return response;
    }

    @PayloadRoot(namespace = NS_TEMPLATE_URL, localPart = NO_CONTENT_AUTHORIZED)
    @ResponsePayload
    public IsNoContentAuthorizedResponse testTemplateRequest(@RequestPayload IsNoContentAuthorizedRequest request) throws Exception {
        IsNoContentAuthorizedResponse response= new IsNoContentAuthorizedResponse();
        // The service's answer is copied as is. No default is applied on failure, because a failed
        // call leaves this method by exception before the setter runs.
        response.setNoContentAuthorized(service.isNoContentAuthorized(request.getContext(), request.getId()));
        return response;
    }

    @PayloadRoot(namespace = NS_TEMPLATE_URL, localPart = SET)
    @ResponsePayload
    public SetTemplateResponse applyTemplateRequest(@RequestPayload SetTemplateRequest request) throws Exception {
        SetTemplateResponse response= new SetTemplateResponse();
        // The template is chosen by name, and the service's success flag is passed back without
        // further checks.
        response.setSuccess(service.setTemplate(request.getContext(), request.getId(), request.getTemplateName()));
        return response;
    }

}
