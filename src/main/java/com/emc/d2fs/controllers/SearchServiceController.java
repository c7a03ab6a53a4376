/*
 * Exposes search operations as JSON endpoints under one path prefix. Each handler reads a request
 * body and passes its fields to the injected ISearchService, then copies the result into a newly
 * built response object. Every handler handles errors the same way. Any exception is logged, and
 * only a D2fsException is rethrown. Any other exception is swallowed, so the client receives the
 * response as it stood when the failure happened, which is usually with no result set. The
 * controller keeps no state of its own besides the service reference.
 */
package com.emc.d2fs.controllers;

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
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class SearchServiceController extends AbstractController {
	/**
	 * Every path below is built by appending to this prefix. For example, "/search" +
	 * "/runQueryForm" gives "/search/runQueryForm".
	 */
	private static final String NS_URI_SEARCH = "/search";
	private static final String GET_QUICKSEARCH_CONTENT = NS_URI_SEARCH
			+ "/getQuickSearchContent";
	private static final String GET_QUICKSEARCH_MULTI_CONTENT = NS_URI_SEARCH
			+ "/getQuickSearchMultiContent";
	private static final String RUN_QUERY_FORM = NS_URI_SEARCH + "/runQueryForm";
	private static final String GET_SEARCH_ATTRIBUTES = NS_URI_SEARCH
			+ "/getSearchAttributes";
	private static final String GET_SEARCH_CONDITIONS = NS_URI_SEARCH
			+ "/getSearchConditions";
	private static final String GET_SEARCH_ASSISTANCE_VALUES = NS_URI_SEARCH
			+ "/getSearchAssistanceValues";
	private static final String LOAD_SEARCH_ATTRIBUTES = NS_URI_SEARCH
			+ "/loadSearchAttributes";
	private static final String SAVE_SEARCH = NS_URI_SEARCH + "/saveSearch";
	private static final String GET_LAST_SEARCH_QUERY_TERM = NS_URI_SEARCH
			+ "/getLastSearchQueryTerm";
	private static final String CREATE_SEARCH_CATEGORY = NS_URI_SEARCH
			+ "/createSearchCategory";
	/**
	 * Set once in the constructor and shared by all requests. Handlers touch no other instance
	 * state, so nothing is carried from one request to the next.
	 */
	private final ISearchService service;

	@Autowired
	public SearchServiceController(ISearchService searchService){
		this.service = searchService;
	}

	/**
	 * Uses PUT, unlike most handlers here, which use POST. The method name is reused by the
	 * multi-content handler further down. The two are separate Java overloads because their
	 * parameter types differ, and each has its own path.
	 */
	@RequestMapping(value = GET_QUICKSEARCH_CONTENT, method = RequestMethod.PUT)
	public @ResponseBody
	GetQuickSearchContentResponse handleGetContentRootRequest(
			@RequestBody GetQuickSearchContentRequest request)
			throws D2fsException {
		GetQuickSearchContentResponse response = new GetQuickSearchContentResponse();
		try {
			// Passes a single context and the search text. Whatever the service returns becomes
			// the response result without any change.
			response.setResult(service.getQuickSearchContent(request.getContext(), request.getSearch()));
		} catch (Exception e) {
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException)e;
			}
		}
		return response;
	}

	@RequestMapping(value = RUN_QUERY_FORM  , method = RequestMethod.POST)
	public @ResponseBody
	RunQueryFormResponse handleRunQueryFormRequest(
			@RequestBody RunQueryFormRequest request) throws D2fsException {
		RunQueryFormResponse response = new RunQueryFormResponse();
		try {
			// The form identifier and the attribute values the user filled in are passed straight
			// through. This controller does not validate them.
			response.setResult(service.runQueryFormSearch(request.getContext(), request.getId(),request.getAttributes()));
		} catch (Exception e) {
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException)e;
			}
		}
		return response;
	}

	@RequestMapping(value = GET_QUICKSEARCH_MULTI_CONTENT, method = RequestMethod.PUT)
	public @ResponseBody
	GetQuickSearchMultiContentResponse handleGetContentRootRequest(
			@RequestBody GetQuickSearchMultiContentRequest request)
			throws D2fsException {
		GetQuickSearchMultiContentResponse response = new GetQuickSearchMultiContentResponse();
		try {
			// Takes a collection of contexts rather than one, so a single search string runs
			// against several contexts in one call.
			response.setResult(service.getSearchMultiContent(request.getContexts(), request.getSearch()));
		} catch (Exception e) {
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException)e;
			}
		}
		return response;
	}

	@RequestMapping(value = GET_SEARCH_ATTRIBUTES, method = RequestMethod.POST)
	public @ResponseBody
	GetSearchAttributesResponse handleGetSearchAttributesRequest(
		@RequestBody GetSearchAttributesRequest request)
			throws D2fsException {
		GetSearchAttributesResponse response = new GetSearchAttributesResponse();
		try {
			// The attribute list depends on the search types sent by the client.
			List<Option> attribs = service.getSearchAttributes(request.getContext(), request.getSearchTypes());
			// Relies on getAttributes() returning the response's own list, which addAll then
			// fills. If the service returned null, addAll would throw a NullPointerException. The
			// catch below would swallow it, and the response would go out with an empty list.
			response.getAttributes().addAll(attribs);
		} catch (Exception e) {
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException)e;
			}
		}
		return response;
	}

	@RequestMapping(value = GET_SEARCH_CONDITIONS, method = RequestMethod.POST)
	public @ResponseBody
	GetSearchConditionsResponse handleGetSearchConditionsRequest(
			@RequestBody GetSearchConditionsRequest request)
			throws D2fsException {
		GetSearchConditionsResponse response = new GetSearchConditionsResponse();
		try {
			// Conditions are looked up for one attribute within the given search types. A client
			// typically first fetches attributes, then asks for the conditions of the attribute it
			// picked.
			List<Option> conditions = service.getSearchConditions(request.getContext(),request.getSearchTypes(),request.getAttribute());
			response.getConditions().addAll(conditions);
		} catch (Exception e) {
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException)e;
			}
		}
		return response;
	}

	@RequestMapping(value = GET_SEARCH_ASSISTANCE_VALUES, method = RequestMethod.POST)
	public @ResponseBody
	GetSearchAssistanceValuesResponse handleGetSearchAssistanceValuesRequest(
			@RequestBody GetSearchAssistanceValuesRequest request)
			throws D2fsException {
		GetSearchAssistanceValuesResponse response = new GetSearchAssistanceValuesResponse();
		try {
			// The filter narrows the suggested values for the chosen attribute. The resulting list
			// is appended into the response the same way as for attributes.
			List<Option> values = service.getSearchAssistanceValues(request.getContext(),request.getSearchTypes(),request.getAttribute(),request.getFilter());
			response.getValues().addAll(values);
		} catch (Exception e) {
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException)e;
			}
		}
		return response;
	}

	@RequestMapping(value = LOAD_SEARCH_ATTRIBUTES, method = RequestMethod.POST)
	public @ResponseBody
	LoadSearchAttributesResponse handleLoadSearchAttributesRequest(
			@RequestBody LoadSearchAttributesRequest request)
			throws D2fsException {
		LoadSearchAttributesResponse response = new LoadSearchAttributesResponse();
		try {
			// Same shape as the getSearchAttributes handler, but it calls loadSearchAttributes.
			// Its result also goes into the response's attribute list.
			response.getAttributes().addAll(service.loadSearchAttributes(request.getContext(), request.getSearchTypes()));
		} catch (Exception e) {
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException)e;
			}
		}
		return response;
	}

	@RequestMapping(value = SAVE_SEARCH, method = RequestMethod.POST)
	public @ResponseBody
	SaveSearchResponse handleSaveSearchRequest(
			@RequestBody SaveSearchRequest request)
			throws D2fsException {
		SaveSearchResponse response = new SaveSearchResponse();
		try {
			// Saving returns a node, presumably a tree entry for the saved search, which is set on
			// the response instead of a plain result.
			response.setNode(service.saveSearch(request.getContext(), request.getAttributes()));
		} catch (Exception e) {
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException)e;
			}
		}
		return response;
	}

	@RequestMapping(value = GET_LAST_SEARCH_QUERY_TERM , method = RequestMethod.POST)
	public @ResponseBody
	GetLastSearchQueryTermResponse handleGetLastSearchQueryTermRequest(
			@RequestBody GetLastSearchQueryTermRequest request) throws D2fsException {
		GetLastSearchQueryTermResponse response = new GetLastSearchQueryTermResponse();
		try {
			// Needs only the context. The service decides which earlier query term to return.
			response.setSearchQueryTerm(service.getLastSearchQueryTerm(request.getContext()));
		} catch (Exception e) {
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException)e;
			}
		}
		return response;
	}

	@RequestMapping(value = CREATE_SEARCH_CATEGORY , method = RequestMethod.POST)
	public @ResponseBody
	CreateSearchCategoryResponse handleCreateSearchCategory(
			@RequestBody CreateSearchCategoryRequest request) throws D2fsException {
		CreateSearchCategoryResponse response = new CreateSearchCategoryResponse();
		try{
			// Object name, title and attributes are forwarded together. The response result is
			// whatever the service returns for the new category.
			response.setResult(service.createSearchCategory(request.getContext(), request.getObjectName(), request.getTitle(), request.getAttributes()));
		}catch(Exception e){
			LOG.error("{}",e);
			if(e instanceof D2fsException){
				throw (D2fsException)e;
			}
		}
		return response;
	}
}
