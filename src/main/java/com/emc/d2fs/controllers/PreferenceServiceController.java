/*
 * Exposes user preference reads and writes over HTTP. Each method takes a POST to a path under
 * /preference, and Spring converts the request body into a request object. The handler creates an
 * empty response, passes the request's context and parameters to the injected IPreferenceService,
 * copies the result into the response and returns it for Spring to write back. The only state is
 * the final service reference set in the constructor, so the handlers share nothing else and need
 * no call order. Each handler catches exceptions the same way: a D2fsException is logged and
 * rethrown, while any other exception is logged and the response goes back with nothing set.
 */
package com.emc.d2fs.controllers;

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

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class PreferenceServiceController extends AbstractController {

	private static final String   NS_URI_PREFERENCE   = "/preference";

	private static final String   GET_PREFERENCE   	  = NS_URI_PREFERENCE + "/getPreference";
	private static final String   GET_PREFERENCE_AND_COLUMN = NS_URI_PREFERENCE + "/getPreferenceWithColumn";
	private static final String   GET_COLUMN_PREFERENCES = NS_URI_PREFERENCE + "/getColumnPreferences";
	private static final String   GET_COLTYPE_SETTING    = NS_URI_PREFERENCE + "/getColumnTypeSetting";
	private static final String   GET_COLSEL_SETTING     = NS_URI_PREFERENCE + "/getColumnSelectSetting";
	private static final String   GET_COLSRC_SETTING     = NS_URI_PREFERENCE + "/getColumnSrcSetting";
	private static final String   GET_FILTERS   	 	 = NS_URI_PREFERENCE + "/getFilters";
	private static final String   GET_LANGUAGE  	 	 = NS_URI_PREFERENCE + "/getLanguage";
	private static final String   SET_COLSEL_SETTING     = NS_URI_PREFERENCE + "/setColumnSelectSetting";
	private static final String   SET_COL_PREF      	  = NS_URI_PREFERENCE + "/setColumnPreferenceSetting";

	
	/**
	 * Set once by the constructor and only read afterwards, so all concurrent requests go through
	 * this one service instance.
	 */
	private final IPreferenceService service;

	/**
	 * Spring resolves the IPreferenceService bean and passes it in here; the controller never
	 * creates one itself.
	 */
	@Autowired
	public PreferenceServiceController(IPreferenceService preferenceService) {
		this.service = preferenceService;
	}

	/**
	 * Only POST is mapped, so Spring answers other HTTP methods on this path without calling the
	 * handler.
	 */
	@RequestMapping(value = GET_PREFERENCE, method = RequestMethod.POST)
	@ResponseBody
	public GetPreferenceResponse handleGetPreferenceRequest(@RequestBody GetPreferenceRequest request) throws D2fsException {

		// Created before the try so it can still be returned when a non-D2fsException is
		// swallowed; in that case the preference is never set on it.
		GetPreferenceResponse response = new GetPreferenceResponse();
		try {
			response.setPreference(this.service.getPreference(request.getContext()));
        }
        catch (Exception e) {
        	// Every exception is logged first, whatever its type; only a D2fsException then leaves
        	// the method, and anything else ends here.
        	LOG.error("{}",e);
        	if (e instanceof D2fsException)
        		throw (D2fsException)e;
        }

        return response;
	}
	
	@RequestMapping(value = GET_PREFERENCE_AND_COLUMN, method = RequestMethod.POST)
	@ResponseBody
	public GetPreferenceWithColumnResponse handleGetPreferenceWithColumnRequest(@RequestBody GetPreferenceWithColumnRequest request) throws D2fsException {

		GetPreferenceWithColumnResponse response = new GetPreferenceWithColumnResponse();
		try {
			// colType narrows the request to one column type in addition to the context.
			response.setPreference(this.service.getPreferenceWithColumn(request.getContext(), request.getColType()));
        }
        catch (Exception e) {
        	LOG.error("{}",e);
        	if (e instanceof D2fsException)
        		throw (D2fsException)e;
        }

        return response;
	}

	@RequestMapping(value = GET_COLUMN_PREFERENCES, method = RequestMethod.POST)
	@ResponseBody
	public GetColumnPreferencesResponse handleGetColumnPreferencesRequest(@RequestBody GetColumnPreferencesRequest request) throws D2fsException {

		GetColumnPreferencesResponse response = new GetColumnPreferencesResponse();
		try {
			// The service's list is appended to the list the response already holds, so if the
			// call throws, the returned response carries an empty list.
			response.getColumns().addAll(this.service.getColumnPreferences(request.getContext(), request.getColType()));
        }
        catch (Exception e) {
        	LOG.error("{}",e);
        	if (e instanceof D2fsException)
        		throw (D2fsException)e;
        }

        return response;
	}
	
	@RequestMapping(value = GET_COLSEL_SETTING, method = RequestMethod.POST)
	@ResponseBody
	public GetColumnSelectSettingResponse handleGetColumnSelectSettingRequest(@RequestBody GetColumnSelectSettingRequest request) throws D2fsException {

		GetColumnSelectSettingResponse response = new GetColumnSelectSettingResponse();
		try {
			// The double negation passes isDefault() through unchanged.
			response.getOptions().addAll(this.service.getColumnSelectSettings(request.getContext(), request.getColType(), !!request.isDefault()));
        }
        catch (Exception e) {
        	LOG.error("{}",e);
        	if (e instanceof D2fsException)
        		throw (D2fsException)e;
        }

        return response;
	}
	
	
	@RequestMapping(value = GET_COLSRC_SETTING, method = RequestMethod.POST)
	@ResponseBody
	public GetColumnSrcSettingResponse handleGetColumnSrcSettingRequest(@RequestBody GetColumnSrcSettingRequest request) throws D2fsException {

		GetColumnSrcSettingResponse response = new GetColumnSrcSettingResponse();
		try {
			// typeName qualifies the source options in addition to the context and the column
			// type.
			response.getOptions().addAll(this.service.getColumnSrcSettings(request.getContext(), request.getColType(), request.getTypeName()));
        }
        catch (Exception e) {
        	LOG.error("{}",e);
        	if (e instanceof D2fsException)
        		throw (D2fsException)e;
        }

        return response;
	}
	
	/**
	 * Bound to /getLanguage even though it shares its name with the filters handler below; the two
	 * are Java overloads told apart by parameter type, and Spring chooses between them by path,
	 * not by name.
	 */
	@RequestMapping(value = GET_LANGUAGE, method = RequestMethod.POST)
	@ResponseBody
	public GetLanguageResponse handleGetFiltersRequest(@RequestBody GetLanguageRequest request) throws D2fsException {

		GetLanguageResponse response = new GetLanguageResponse();
		try {
			// The language goes into setResult, whereas the preference handlers above use
			// setPreference.
			response.setResult(this.service.getLanguage(request.getContext()));
        }
        catch (Exception e) {
        	LOG.error("{}",e);
        	if (e instanceof D2fsException)
        		throw (D2fsException)e;
        }

        return response;
	}
	
	@RequestMapping(value = GET_FILTERS, method = RequestMethod.POST)
	@ResponseBody
	public GetFiltersResponse handleGetFiltersRequest(@RequestBody GetFiltersRequest request) throws D2fsException {

		GetFiltersResponse response = new GetFiltersResponse();
		try {
			// The request id selects which filter options the service returns.
			response.getOptions().addAll(this.service.getFilters(request.getContext(), request.getId()));
        }
        catch (Exception e) {
        	LOG.error("{}",e);
        	if (e instanceof D2fsException)
        		throw (D2fsException)e;
        }

        return response;
	}
	
	@RequestMapping(value = SET_COLSEL_SETTING, method = RequestMethod.POST)
	@ResponseBody
	public SetColumnSelectSettingResponse handleSetColumnSelectSettingRequest(@RequestBody SetColumnSelectSettingRequest request) throws D2fsException {

		SetColumnSelectSettingResponse response = new SetColumnSelectSettingResponse();
		try {
			// The service's return value becomes the response result; the options, colType and
			// default flag from the body are forwarded in the order the service expects.
			response.setResult(this.service.setColumnSelectSettings(request.getContext(), request.getOptions(), request.getColType(), request.isDefault()));
        }
        catch (Exception e) {
        	LOG.error("{}",e);
        	if (e instanceof D2fsException)
        		throw (D2fsException)e;
        }

        return response;
	}
	
	@RequestMapping(value = SET_COL_PREF, method = RequestMethod.POST)
	@ResponseBody
	public SetColumnPreferenceResponse handleSetColumnPreferenceRequest(@RequestBody SetColumnPreferenceRequest request) throws D2fsException {

		SetColumnPreferenceResponse response = new SetColumnPreferenceResponse();
		try {
			// Argument order follows the service signature: context, the column preference from
			// the body, then the default flag.
			response.setResult(this.service.setColumnPreference(request.getContext(), 
																request.getColumnPreference(),
																request.isDefault()));
        }
        catch (Exception e) {
        	LOG.error("{}",e);
        	if (e instanceof D2fsException)
        		throw (D2fsException)e;
        }

        return response;
	}
	
	/**
	 * Mapped to /getColumnTypeSetting although the method name matches the select-setting handler;
	 * overload resolution uses the GetColumnTypeSettingRequest parameter, and routing uses the
	 * path.
	 */
	@RequestMapping(value = GET_COLTYPE_SETTING, method = RequestMethod.POST)
	@ResponseBody
	public GetColumnTypeSettingResponse handleGetColumnSelectSettingRequest(@RequestBody GetColumnTypeSettingRequest request) throws D2fsException {

		GetColumnTypeSettingResponse response = new GetColumnTypeSettingResponse();
		try {
			// Only the context is passed here, unlike the other column calls, which also take a
			// colType.
			response.getOptions().addAll(this.service.getColumnTypeSettings(request.getContext()));
        }
        catch (Exception e) {
        	LOG.error("{}",e);
        	if (e instanceof D2fsException)
        		throw (D2fsException)e;
        }

        return response;
	}
}
