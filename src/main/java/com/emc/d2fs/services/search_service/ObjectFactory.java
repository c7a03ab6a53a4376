package com.emc.d2fs.services.search_service;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Factory of the messages of the package com.emc.d2fs.services.search_service.
 */
@XmlRegistry
public class ObjectFactory {

    public CreateSearchCategoryRequest createCreateSearchCategoryRequest() {
        return new CreateSearchCategoryRequest();
    }

    public CreateSearchCategoryResponse createCreateSearchCategoryResponse() {
        return new CreateSearchCategoryResponse();
    }

    public GetLastSearchQueryTermRequest createGetLastSearchQueryTermRequest() {
        return new GetLastSearchQueryTermRequest();
    }

    public GetLastSearchQueryTermResponse createGetLastSearchQueryTermResponse() {
        return new GetLastSearchQueryTermResponse();
    }

    public GetQuickSearchContentRequest createGetQuickSearchContentRequest() {
        return new GetQuickSearchContentRequest();
    }

    public GetQuickSearchContentResponse createGetQuickSearchContentResponse() {
        return new GetQuickSearchContentResponse();
    }

    public GetQuickSearchMultiContentRequest createGetQuickSearchMultiContentRequest() {
        return new GetQuickSearchMultiContentRequest();
    }

    public GetQuickSearchMultiContentResponse createGetQuickSearchMultiContentResponse() {
        return new GetQuickSearchMultiContentResponse();
    }

    public GetSearchAssistanceValuesRequest createGetSearchAssistanceValuesRequest() {
        return new GetSearchAssistanceValuesRequest();
    }

    public GetSearchAssistanceValuesResponse createGetSearchAssistanceValuesResponse() {
        return new GetSearchAssistanceValuesResponse();
    }

    public GetSearchAttributesRequest createGetSearchAttributesRequest() {
        return new GetSearchAttributesRequest();
    }

    public GetSearchAttributesResponse createGetSearchAttributesResponse() {
        return new GetSearchAttributesResponse();
    }

    public GetSearchConditionsRequest createGetSearchConditionsRequest() {
        return new GetSearchConditionsRequest();
    }

    public GetSearchConditionsResponse createGetSearchConditionsResponse() {
        return new GetSearchConditionsResponse();
    }

    public LoadSearchAttributesRequest createLoadSearchAttributesRequest() {
        return new LoadSearchAttributesRequest();
    }

    public LoadSearchAttributesResponse createLoadSearchAttributesResponse() {
        return new LoadSearchAttributesResponse();
    }

    public RunQueryFormRequest createRunQueryFormRequest() {
        return new RunQueryFormRequest();
    }

    public RunQueryFormResponse createRunQueryFormResponse() {
        return new RunQueryFormResponse();
    }

    public SaveSearchRequest createSaveSearchRequest() {
        return new SaveSearchRequest();
    }

    public SaveSearchResponse createSaveSearchResponse() {
        return new SaveSearchResponse();
    }
}
