package com.emc.d2fs.services.d2_massupdate_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.d2_massupdate_service.
 */
@XmlRegistry
public class ObjectFactory {

    public ListConfigurationsRequest createListConfigurationsRequest() {
        return new ListConfigurationsRequest();
    }

    public ListConfigurationsResponse createListConfigurationsResponse() {
        return new ListConfigurationsResponse();
    }

    public ApplyConfigurationsRequest createApplyConfigurationsRequest() {
        return new ApplyConfigurationsRequest();
    }

    public ApplyConfigurationsResponse createApplyConfigurationsResponse() {
        return new ApplyConfigurationsResponse();
    }

    public CanDisplayModeDialogRequest createCanDisplayModeDialogRequest() {
        return new CanDisplayModeDialogRequest();
    }

    public CanDisplayModeDialogResponse createCanDisplayModeDialogResponse() {
        return new CanDisplayModeDialogResponse();
    }

    public GetMassUpdateInformationsRequest createGetMassUpdateInformationsRequest() {
        return new GetMassUpdateInformationsRequest();
    }

    public GetMassUpdateInformationsResponse createGetMassUpdateInformationsResponse() {
        return new GetMassUpdateInformationsResponse();
    }
}
