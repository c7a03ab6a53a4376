package com.emc.d2fs.services.d2_template_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the com.emc.d2fs.services.d2_template_service package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.emc.d2fs.services.d2_template_service
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link SetTemplateResponse }
     */
    public SetTemplateResponse createSetTemplateResponse() {
        return new SetTemplateResponse();
    }

    /**
     * Create an instance of {@link IsNoContentAuthorizedResponse }
     */
    public IsNoContentAuthorizedResponse createIsNoContentAuthorizedResponse() {
        return new IsNoContentAuthorizedResponse();
    }

    /**
     * Create an instance of {@link IsNoContentAuthorizedRequest }
     */
    public IsNoContentAuthorizedRequest createIsNoContentAuthorizedRequest() {
        return new IsNoContentAuthorizedRequest();
    }

    /**
     * Create an instance of {@link GetTemplatesRequest }
     */
    public GetTemplatesRequest createGetTemplatesRequest() {
        return new GetTemplatesRequest();
    }

    /**
     * Create an instance of {@link SetTemplateRequest }
     */
    public SetTemplateRequest createSetTemplateRequest() {
        return new SetTemplateRequest();
    }

    /**
     * Create an instance of {@link GetTemplatesResponse }
     */
    public GetTemplatesResponse createGetTemplatesResponse() {
        return new GetTemplatesResponse();
    }

}
