package com.emc.d2fs.services.preference_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.preference_service.
 */
@XmlRegistry
public class ObjectFactory {

    public GetColumnPreferencesRequest createGetColumnPreferencesRequest() {
        return new GetColumnPreferencesRequest();
    }

    public GetColumnPreferencesResponse createGetColumnPreferencesResponse() {
        return new GetColumnPreferencesResponse();
    }

    public GetColumnSelectSettingRequest createGetColumnSelectSettingRequest() {
        return new GetColumnSelectSettingRequest();
    }

    public GetColumnSelectSettingResponse createGetColumnSelectSettingResponse() {
        return new GetColumnSelectSettingResponse();
    }

    public GetColumnSrcSettingRequest createGetColumnSrcSettingRequest() {
        return new GetColumnSrcSettingRequest();
    }

    public GetColumnSrcSettingResponse createGetColumnSrcSettingResponse() {
        return new GetColumnSrcSettingResponse();
    }

    public GetColumnTypeSettingRequest createGetColumnTypeSettingRequest() {
        return new GetColumnTypeSettingRequest();
    }

    public GetColumnTypeSettingResponse createGetColumnTypeSettingResponse() {
        return new GetColumnTypeSettingResponse();
    }

    public GetFiltersRequest createGetFiltersRequest() {
        return new GetFiltersRequest();
    }

    public GetFiltersResponse createGetFiltersResponse() {
        return new GetFiltersResponse();
    }

    public GetLanguageRequest createGetLanguageRequest() {
        return new GetLanguageRequest();
    }

    public GetLanguageResponse createGetLanguageResponse() {
        return new GetLanguageResponse();
    }

    public GetPreferenceRequest createGetPreferenceRequest() {
        return new GetPreferenceRequest();
    }

    public GetPreferenceResponse createGetPreferenceResponse() {
        return new GetPreferenceResponse();
    }

    public GetPreferenceWithColumnRequest createGetPreferenceWithColumnRequest() {
        return new GetPreferenceWithColumnRequest();
    }

    public GetPreferenceWithColumnResponse createGetPreferenceWithColumnResponse() {
        return new GetPreferenceWithColumnResponse();
    }

    public SetColumnPreferenceRequest createSetColumnPreferenceRequest() {
        return new SetColumnPreferenceRequest();
    }

    public SetColumnPreferenceResponse createSetColumnPreferenceResponse() {
        return new SetColumnPreferenceResponse();
    }

    public SetColumnSelectSettingRequest createSetColumnSelectSettingRequest() {
        return new SetColumnSelectSettingRequest();
    }

    public SetColumnSelectSettingResponse createSetColumnSelectSettingResponse() {
        return new SetColumnSelectSettingResponse();
    }

    public SetFilterActiveRequest createSetFilterActiveRequest() {
        return new SetFilterActiveRequest();
    }

    public SetFilterActiveResponse createSetFilterActiveResponse() {
        return new SetFilterActiveResponse();
    }
}
