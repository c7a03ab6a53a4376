/*
 * Serves the search operations over Spring-WS: quick search on one or several contexts, query-form
 * runs, the attribute, condition and assistance-value lists used to build a search, loading
 * attributes, saving a search, the last query term, and creating a search category. Each handler
 * is picked by the search namespace plus the root element's local name, calls one ISearchService
 * method with fields copied from the request, and puts the result into a new response. Every call
 * sits in the same try block: D2fsException is logged and rethrown, anything else is logged and
 * dropped, so the response returns with its field unset or its list without service results. The
 * only shared state is the injected service.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ISearchService;
import com.emc.d2fs.models.option.Option;
import com.emc.d2fs.services.search_service.CreateSearchCategoryRequest;
import com.emc.d2fs.services.search_service.CreateSearchCategoryResponse;
import com.emc.d2fs.services.search_service.GetLastSearchQueryTermRequest;
import com.emc.d2fs.services.search_service.GetLastSearchQueryTermResponse;
import com.emc.d2fs.services.search_service.GetQuickSearchContentRequest;
import com.emc.d2fs.services.search_service.GetQuickSearchContentResponse;
import com.emc.d2fs.services.search_service.GetQuickSearchMultiContentRequest;
import com.emc.d2fs.services.search_service.GetQuickSearchMultiContentResponse;
import com.emc.d2fs.services.search_service.GetSearchAssistanceValuesRequest;
import com.emc.d2fs.services.search_service.GetSearchAssistanceValuesResponse;
import com.emc.d2fs.services.search_service.GetSearchAttributesRequest;
import com.emc.d2fs.services.search_service.GetSearchAttributesResponse;
import com.emc.d2fs.services.search_service.GetSearchConditionsRequest;
import com.emc.d2fs.services.search_service.GetSearchConditionsResponse;
import com.emc.d2fs.services.search_service.LoadSearchAttributesRequest;
import com.emc.d2fs.services.search_service.LoadSearchAttributesResponse;
import com.emc.d2fs.services.search_service.RunQueryFormRequest;
import com.emc.d2fs.services.search_service.RunQueryFormResponse;
import com.emc.d2fs.services.search_service.SaveSearchRequest;
import com.emc.d2fs.services.search_service.SaveSearchResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class SearchServiceEndpoint extends AbstractEndpoint {
    private static final String NS_URI_SEARCH = "http://www.emc.com/d2fs/" +
            "services/search_service";

    private static final String GET_QUICKSEARCH_CONTENT =
            "getQuickSearchContentRequest";
    private static final String GET_QUICKSEARCH_MULTI_CONTENT =
            "getQuickSearchMultiContentRequest";
    private static final String RUN_QUERY_FORM = "runQueryFormRequest";
    private static final String GET_SEARCH_ATTRIBUTES =
            "getSearchAttributesRequest";
    private static final String GET_SEARCH_CONDITIONS =
            "getSearchConditionsRequest";
    private static final String GET_SEARCH_ASSISTANCE_VALUES =
            "getSearchAssistanceValuesRequest";
    private static final String LOAD_SEARCH_ATTRIBUTES =
            "loadSearchAttributesRequest";
    private static final String SAVE_SEARCH = "saveSearchRequest";
    private static final String GET_LAST_SEARCH_QUERY_TERM =
            "getLastSearchQueryTermRequest";
    private static final String CREATE_SEARCH_CATEGORY =
            "createSearchCategoryRequest";

    /**
     * Final and set once by the constructor; all ten handlers call into it.
     */
    private final ISearchService service;

    @Autowired
    public SearchServiceEndpoint(ISearchService searchService) {
        this.service = searchService;
    }

    @PayloadRoot(namespace = NS_URI_SEARCH, localPart = GET_QUICKSEARCH_CONTENT)
    @ResponsePayload
    public GetQuickSearchContentResponse handleGetContentRootRequest(
            @RequestPayload GetQuickSearchContentRequest request
    ) throws D2fsException {
        GetQuickSearchContentResponse response = new GetQuickSearchContentResponse();

        try {
            // One context plus the search text; whatever the service returns is stored whole in
            // result.
            response.setResult(service.getQuickSearchContent(request.getContext(),
                    request.getSearch()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_SEARCH, localPart = RUN_QUERY_FORM)
    @ResponsePayload
    public RunQueryFormResponse handleQueryFormRequest(
            @RequestPayload RunQueryFormRequest request
    ) throws D2fsException {
        RunQueryFormResponse response = new RunQueryFormResponse();

        try {
            // The form id and the request's attributes go to runQueryFormSearch together with the
            // context; the result is stored only if the call completes.
            response.setResult(service.runQueryFormSearch(request.getContext(),
                    request.getId(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }
        return response;
    }

    /**
     * Overload of the quick-search handler above for the multi-content message: it takes the
     * plural contexts list, so one search text goes to several contexts in one service call.
     */
    @PayloadRoot(namespace = NS_URI_SEARCH, localPart = GET_QUICKSEARCH_MULTI_CONTENT)
    @ResponsePayload
    public GetQuickSearchMultiContentResponse handleGetContentRootRequest(
            @RequestPayload GetQuickSearchMultiContentRequest request
    ) throws D2fsException {
        GetQuickSearchMultiContentResponse response = new
                GetQuickSearchMultiContentResponse();

        try {
            response.setResult(service.getSearchMultiContent(request.getContexts(),
                    request.getSearch()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_SEARCH, localPart = GET_SEARCH_ATTRIBUTES)
    @ResponsePayload
    public GetSearchAttributesResponse handleGetSearchAttributesRequest(
            @RequestPayload GetSearchAttributesRequest request
    ) throws D2fsException {
        GetSearchAttributesResponse response = new GetSearchAttributesResponse();

        try {
            // The list is held in a local and then appended; a null return makes addAll throw
            // NullPointerException, which the catch logs and does not rethrow, leaving the
            // response attributes without service results.
            List<Option> attributes = service.getSearchAttributes(request.getContext(),
                    request.getSearchTypes());
            response.getAttributes().addAll(attributes);
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_SEARCH, localPart = GET_SEARCH_CONDITIONS)
    @ResponsePayload
    public GetSearchConditionsResponse handleGetSearchConditionsRequest(
            @RequestPayload GetSearchConditionsRequest request
    ) throws D2fsException {

        GetSearchConditionsResponse response = new GetSearchConditionsResponse();

        try {
            // Unlike the attributes call, this one narrows by a single attribute in addition to
            // the search types.
            List<Option> conditions = service.getSearchConditions(request.getContext(),
                    request.getSearchTypes(), request.getAttribute());
            response.getConditions().addAll(conditions);
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_SEARCH, localPart =
            GET_SEARCH_ASSISTANCE_VALUES)
    @ResponsePayload
    public GetSearchAssistanceValuesResponse handleGetSearchAssistanceValuesRequest(
            @RequestPayload GetSearchAssistanceValuesRequest request)
            throws D2fsException {
        GetSearchAssistanceValuesResponse response = new GetSearchAssistanceValuesResponse();

        try {
            // Adds a filter on top of search types and attribute; the filter is passed through
            // unchanged, so any matching on it happens in the service.
            List<Option> values = service.getSearchAssistanceValues(request.getContext(),
                    request.getSearchTypes(), request.getAttribute(), request.getFilter());
            response.getValues().addAll(values);
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_SEARCH, localPart =
            GET_LAST_SEARCH_QUERY_TERM)
    @ResponsePayload
    public GetLastSearchQueryTermResponse handleGetLastSearchQueryTermRequest(
            @RequestPayload GetLastSearchQueryTermRequest request)
            throws D2fsException {
        GetLastSearchQueryTermResponse response = new GetLastSearchQueryTermResponse();

        try {
            // Needs only the context; the term comes from the service, not from any request field.
            response.setSearchQueryTerm(service.getLastSearchQueryTerm(request.getContext()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_SEARCH, localPart =
            LOAD_SEARCH_ATTRIBUTES)
    @ResponsePayload
    public LoadSearchAttributesResponse handleLoadSearchAttributesRequest(
            @RequestPayload LoadSearchAttributesRequest request)
            throws D2fsException {
        LoadSearchAttributesResponse response = new LoadSearchAttributesResponse();
        try {
            // Same inputs as the attributes handler (context and search types) but a different
            // service method and response type; the two handlers differ only by their root element
            // names.
            response.getAttributes().addAll(
                    service.loadSearchAttributes(request.getContext(), request.getSearchTypes())
            );
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_SEARCH, localPart = SAVE_SEARCH)
    @ResponsePayload
    public SaveSearchResponse handleSaveSearchRequest(
            @RequestPayload SaveSearchRequest request) throws D2fsException {
        SaveSearchResponse response = new SaveSearchResponse();
        try {
            // Sends the request attributes to saveSearch and stores the node the service returns
            // in the response node field.
            response.setNode(service.saveSearch(request.getContext(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }
        return response;
    }

    @PayloadRoot(namespace = NS_URI_SEARCH, localPart =
            CREATE_SEARCH_CATEGORY)
    @ResponsePayload
    public CreateSearchCategoryResponse handleCreateSearchCategoryRequest(
            @RequestPayload CreateSearchCategoryRequest request
    ) throws D2fsException {
        CreateSearchCategoryResponse response = new CreateSearchCategoryResponse();

        try {
            // Object name, title and attributes are passed in that order; the response result
            // holds whatever createSearchCategory returns.
            response.setResult(service.createSearchCategory(request.getContext(),
                    request.getObjectName(), request.getTitle(), request.getAttributes()));
        } catch (Exception e) {
            LOG.error("{}", e);
            if (e instanceof D2fsException)
                throw (D2fsException) e;
        }
        return response;
    }
}
