package com.emc.d2fs.services.creation_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.creation_service.
 */
@XmlRegistry
public class ObjectFactory {

    public CreatePropertiesRequest createCreatePropertiesRequest() {
        return new CreatePropertiesRequest();
    }

    public CreatePropertiesResponse createCreatePropertiesResponse() {
        return new CreatePropertiesResponse();
    }

    public GetTemplatesRequest createGetTemplatesRequest() {
        return new GetTemplatesRequest();
    }

    public GetTemplatesResponse createGetTemplatesResponse() {
        return new GetTemplatesResponse();
    }

    public GetUIMaxSizeRequest createGetUIMaxSizeRequest() {
        return new GetUIMaxSizeRequest();
    }

    public GetUIMaxSizeResponse createGetUIMaxSizeResponse() {
        return new GetUIMaxSizeResponse();
    }

    public HasAttachmentsRequest createHasAttachmentsRequest() {
        return new HasAttachmentsRequest();
    }

    public HasAttachmentsResponse createHasAttachmentsResponse() {
        return new HasAttachmentsResponse();
    }

    public IsAFolderOrACabinetRequest createIsAFolderOrACabinetRequest() {
        return new IsAFolderOrACabinetRequest();
    }

    public IsAFolderOrACabinetResponse createIsAFolderOrACabinetResponse() {
        return new IsAFolderOrACabinetResponse();
    }

    public IsNoContentAuthorizedRequest createIsNoContentAuthorizedRequest() {
        return new IsNoContentAuthorizedRequest();
    }

    public IsNoContentAuthorizedResponse createIsNoContentAuthorizedResponse() {
        return new IsNoContentAuthorizedResponse();
    }

    public IsNoCreationProfileRequest createIsNoCreationProfileRequest() {
        return new IsNoCreationProfileRequest();
    }

    public IsNoCreationProfileResponse createIsNoCreationProfileResponse() {
        return new IsNoCreationProfileResponse();
    }

    public RemoveAttachmentsRequest createRemoveAttachmentsRequest() {
        return new RemoveAttachmentsRequest();
    }

    public RemoveAttachmentsResponse createRemoveAttachmentsResponse() {
        return new RemoveAttachmentsResponse();
    }

    public SetTemplateRequest createSetTemplateRequest() {
        return new SetTemplateRequest();
    }

    public SetTemplateResponse createSetTemplateResponse() {
        return new SetTemplateResponse();
    }
}
