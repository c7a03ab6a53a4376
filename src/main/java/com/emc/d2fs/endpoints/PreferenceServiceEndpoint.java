/*
 * Exposes eleven SOAP operations that read and write user preferences: the whole preference,
 * column layouts per column type, column select and source options, column type options, filters
 * and language. Spring WS picks a handler from the payload root element. Each handler pulls the
 * context and a few fields from the request, calls the matching IPreferenceService method, and
 * either sets a single result or appends a returned list to the response's own list. Every handler
 * catches Exception: a D2fsException is logged and rethrown, while anything else is logged and an
 * empty or unset response is returned.
 */
package com.emc.d2fs.endpoints;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IPreferenceService;
import com.emc.d2fs.services.preference_service.GetColumnPreferencesRequest;
import com.emc.d2fs.services.preference_service.GetColumnPreferencesResponse;
import com.emc.d2fs.services.preference_service.GetColumnSelectSettingRequest;
import com.emc.d2fs.services.preference_service.GetColumnSelectSettingResponse;
import com.emc.d2fs.services.preference_service.GetColumnSrcSettingRequest;
import com.emc.d2fs.services.preference_service.GetColumnSrcSettingResponse;
import com.emc.d2fs.services.preference_service.GetColumnTypeSettingRequest;
import com.emc.d2fs.services.preference_service.GetColumnTypeSettingResponse;
import com.emc.d2fs.services.preference_service.GetFiltersRequest;
import com.emc.d2fs.services.preference_service.GetFiltersResponse;
import com.emc.d2fs.services.preference_service.GetLanguageRequest;
import com.emc.d2fs.services.preference_service.GetLanguageResponse;
import com.emc.d2fs.services.preference_service.GetPreferenceRequest;
import com.emc.d2fs.services.preference_service.GetPreferenceResponse;
import com.emc.d2fs.services.preference_service.GetPreferenceWithColumnRequest;
import com.emc.d2fs.services.preference_service.GetPreferenceWithColumnResponse;
import com.emc.d2fs.services.preference_service.SetColumnPreferenceRequest;
import com.emc.d2fs.services.preference_service.SetColumnPreferenceResponse;
import com.emc.d2fs.services.preference_service.SetColumnSelectSettingRequest;
import com.emc.d2fs.services.preference_service.SetColumnSelectSettingResponse;
import com.emc.d2fs.services.preference_service.SetFilterActiveRequest;
import com.emc.d2fs.services.preference_service.SetFilterActiveResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ws.server.endpoint.annotation.Endpoint;
import org.springframework.ws.server.endpoint.annotation.PayloadRoot;
import org.springframework.ws.server.endpoint.annotation.RequestPayload;
import org.springframework.ws.server.endpoint.annotation.ResponsePayload;

@Endpoint
public class PreferenceServiceEndpoint extends AbstractEndpoint {
	/**
	 * Every constant below is used by exactly one handler in this class, always paired with this
	 * namespace.
	 */
	private static final String NS_URI_PREFERENCE = "http://www.emc.com/d2fs/services/preference_service";
	private static final String GET_PREFERENCE = "getPreferenceRequest";
	private static final String GET_PREFERENCE_AND_COLUMN = "getPreferenceWithColumnRequest";
	private static final String GET_COLUMN_PREFERENCES = "getColumnPreferencesRequest";
	private static final String GET_COLTYPE_SETTING = "getColumnTypeSettingRequest";
	private static final String GET_COLSEL_SETTING = "getColumnSelectSettingRequest";
	private static final String GET_COLSRC_SETTING = "getColumnSrcSettingRequest";
	private static final String GET_FILTERS = "getFiltersRequest";
	private static final String SET_FILTER_ACTIVE = "setFilterActiveRequest";
	private static final String SET_COLSEL_SETTING = "setColumnSelectSettingRequest";
	private static final String SET_COL_PREF = "setColumnPreferenceRequest";
	private static final String GET_LANGUAGE = "getLanguageRequest";

	private final IPreferenceService service;

	/**
	 * Spring injects the single service through this constructor, and the field is final.
	 */
	@Autowired
	public PreferenceServiceEndpoint(IPreferenceService preferenceService){
		this.service = preferenceService;
	}

	@PayloadRoot(namespace = NS_URI_PREFERENCE, localPart = GET_PREFERENCE)
	@ResponsePayload
	public GetPreferenceResponse handleGetPreferenceRequest(@RequestPayload GetPreferenceRequest request) throws D2fsException {
		GetPreferenceResponse response = new GetPreferenceResponse();

		try {
			// Only the context is needed, and the preference object returned by the service is set
			// on the response as is.
			response.setPreference(service.getPreference(request.getContext()));
		} catch (Exception e) {
			// A failure other than D2fsException ends here: after logging, the method falls
			// through and returns the response with no preference set.
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_PREFERENCE, localPart = GET_PREFERENCE_AND_COLUMN)
	@ResponsePayload
	public GetPreferenceWithColumnResponse handleGetPreferenceWithColumnRequest(@RequestPayload GetPreferenceWithColumnRequest request) throws D2fsException {
		GetPreferenceWithColumnResponse response = new GetPreferenceWithColumnResponse();

		try {
			// Same as the plain preference call, with the request's column type passed as a second
			// argument.
			response.setPreference(service.getPreferenceWithColumn(request.getContext(), request.getColType()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}

	@PayloadRoot(namespace = NS_URI_PREFERENCE, localPart = GET_COLUMN_PREFERENCES)
	@ResponsePayload
	public GetColumnPreferencesResponse handleGetColumnPreferencesRequest(@RequestPayload GetColumnPreferencesRequest request) throws D2fsException {
		GetColumnPreferencesResponse response = new GetColumnPreferencesResponse();

		try {
			// The columns are added with addAll rather than set, so the service's elements are
			// appended to the list the response already holds.
			response.getColumns().addAll(service.getColumnPreferences(request.getContext(), request.getColType()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		
		// An empty columns list here means either the service returned none or an exception other
		// than D2fsException was swallowed.
		return response;
	}

	@PayloadRoot(namespace = NS_URI_PREFERENCE, localPart = GET_COLSEL_SETTING)
	@ResponsePayload
	public GetColumnSelectSettingResponse handleGetColumnSelectSettingRequest(@RequestPayload GetColumnSelectSettingRequest request) throws D2fsException {
		GetColumnSelectSettingResponse response = new GetColumnSelectSettingResponse();

		try {
			// booleanValue() unboxes the request flag, so a request without the default flag
			// throws NullPointerException, which the catch below logs and swallows, returning no
			// options.
			response.getOptions().addAll(service.getColumnSelectSettings(request.getContext(), request.getColType(), request.isDefault().booleanValue()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_PREFERENCE, localPart = GET_COLSRC_SETTING)
	@ResponsePayload
	public GetColumnSrcSettingResponse handleGetColumnSrcSettingRequest(@RequestPayload GetColumnSrcSettingRequest request) throws D2fsException {
		GetColumnSrcSettingResponse response = new GetColumnSrcSettingResponse();

		try {
			// Besides the column type, the request's type name is passed as a third argument.
			response.getOptions().addAll(service.getColumnSrcSettings(request.getContext(), request.getColType(), request.getTypeName()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_PREFERENCE, localPart = SET_COLSEL_SETTING)
	@ResponsePayload
	public SetColumnSelectSettingResponse handleSetColumnSelectSettingRequest(@RequestPayload SetColumnSelectSettingRequest request) throws D2fsException {
		SetColumnSelectSettingResponse response = new SetColumnSelectSettingResponse();

		try {
			// In this call the options come before the column type, and the default flag is passed
			// as the request returns it, without unboxing here.
			response.setResult(service.setColumnSelectSettings(request.getContext(), request.getOptions(), request.getColType(), request.isDefault()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_PREFERENCE, localPart = SET_COL_PREF)
	@ResponsePayload
	public SetColumnPreferenceResponse handleSetColumnPreferenceRequest(@RequestPayload SetColumnPreferenceRequest request) throws D2fsException {
		SetColumnPreferenceResponse response = new SetColumnPreferenceResponse();

		try {
			// Passes the single column preference and the request's default flag; the service's
			// return value becomes the response result.
			response.setResult(service.setColumnPreference(request.getContext(), request.getColumnPreference(), request.isDefault()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		
		return response;
	}

	@PayloadRoot(namespace = NS_URI_PREFERENCE, localPart = GET_COLTYPE_SETTING)
	@ResponsePayload
	public GetColumnTypeSettingResponse handleGetColumnSelectSettingRequest(@RequestPayload GetColumnTypeSettingRequest request) throws D2fsException {
		GetColumnTypeSettingResponse response = new GetColumnTypeSettingResponse();

		try {
			// Column type options depend only on the context, so no column type is sent.
			response.getOptions().addAll(service.getColumnTypeSettings(request.getContext()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
	
	@PayloadRoot(namespace = NS_URI_PREFERENCE, localPart = GET_LANGUAGE)
	@ResponsePayload
	public GetLanguageResponse handleGetLanguageRequest(@RequestPayload GetLanguageRequest request) throws D2fsException {
		GetLanguageResponse response = new GetLanguageResponse();

		try {
			String language = service.getLanguage(request.getContext());
			// A null language leaves the result unset, so the response carries no language instead
			// of an explicit null.
			if (language != null) {
				response.setResult(language);
			}
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		
		return response;
	}

	@PayloadRoot(namespace = NS_URI_PREFERENCE, localPart = GET_FILTERS)
	@ResponsePayload
	public GetFiltersResponse handleGetFiltersRequest(@RequestPayload GetFiltersRequest request) throws D2fsException {
		GetFiltersResponse response = new GetFiltersResponse();

		try {
			// Filters are looked up by the request id and appended to the response options.
			response.getOptions().addAll(service.getFilters(request.getContext(), request.getId()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}

		return response;
	}

	@PayloadRoot(namespace = NS_URI_PREFERENCE, localPart = SET_FILTER_ACTIVE)
	@ResponsePayload
	public SetFilterActiveResponse handleSetFilterActiveRequest(@RequestPayload SetFilterActiveRequest request) throws D2fsException {
		SetFilterActiveResponse response = new SetFilterActiveResponse();

		try {
			// Only the filter name is sent; the service's return value becomes the result, and if
			// a non-D2fsException is swallowed the result stays unset.
			response.setResult(service.setFilterActive(request.getContext(), request.getFilterName()));
		} catch (Exception e) {
			LOG.error("{}", e);
			if (e instanceof D2fsException) {
				throw (D2fsException) e;
			}
		}
		return response;
	}
}
