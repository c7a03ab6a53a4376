package com.emc.d2fs.services.dialog_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.dialog_service.
 */
@XmlRegistry
public class ObjectFactory {

    public GetDialogRequest createGetDialogRequest() {
        return new GetDialogRequest();
    }

    public GetDialogResponse createGetDialogResponse() {
        return new GetDialogResponse();
    }

    public ValidDialogRequest createValidDialogRequest() {
        return new ValidDialogRequest();
    }

    public ValidDialogResponse createValidDialogResponse() {
        return new ValidDialogResponse();
    }

    public CancelDialogRequest createCancelDialogRequest() {
        return new CancelDialogRequest();
    }

    public CancelDialogResponse createCancelDialogResponse() {
        return new CancelDialogResponse();
    }

    public GetOptionsRequest createGetOptionsRequest() {
        return new GetOptionsRequest();
    }

    public GetOptionsResponse createGetOptionsResponse() {
        return new GetOptionsResponse();
    }

    public GetTaxonomyRequest createGetTaxonomyRequest() {
        return new GetTaxonomyRequest();
    }

    public GetTaxonomyResponse createGetTaxonomyResponse() {
        return new GetTaxonomyResponse();
    }

    public GetLabelsRequest createGetLabelsRequest() {
        return new GetLabelsRequest();
    }

    public GetLabelsResponse createGetLabelsResponse() {
        return new GetLabelsResponse();
    }

    public IsMemberOfGroupRequest createIsMemberOfGroupRequest() {
        return new IsMemberOfGroupRequest();
    }

    public IsMemberOfGroupResponse createIsMemberOfGroupResponse() {
        return new IsMemberOfGroupResponse();
    }

    public GetExportValuesUrlRequest createGetExportValuesUrlRequest() {
        return new GetExportValuesUrlRequest();
    }

    public GetExportValuesUrlResponse createGetExportValuesUrlResponse() {
        return new GetExportValuesUrlResponse();
    }

    public GetImportValuesUrlRequest createGetImportValuesUrlRequest() {
        return new GetImportValuesUrlRequest();
    }

    public GetImportValuesUrlResponse createGetImportValuesUrlResponse() {
        return new GetImportValuesUrlResponse();
    }
}
