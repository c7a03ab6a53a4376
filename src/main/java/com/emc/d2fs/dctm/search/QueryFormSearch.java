/*
 * Saves a filled-in query form as a query form object. createSearch reads the form configuration
 * name, the list of submitted attribute names and an optional search name, then reads each
 * attribute's value from the request. It passes the collected values to
 * D2cQueryForm.saveD2QueryForm. Only the context-only createSearch variant is overridden, so the
 * term variant still throws from AbstractSearch.
 */
package com.emc.d2fs.dctm.search;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.search.D2cQueryForm;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryFormSearch extends AbstractSearch implements ID2Search {

	/* ******************************************************************************************************************* */
	/* Attributes */
	/* ******************************************************************************************************************* */
	public static String PARAM_CONFIG = "config";
	/**
	 * Names the parameter that lists the attributes to read; each listed name is itself looked up
	 * as a request parameter.
	 */
	public static final String PARAM_LIST = "list";
	public final static String PARAM_IS_ASYNCHRONOUS = "is_asynchronous";
	public static final String PARAM_SEARCH_NAME = "search_name";

	/* ******************************************************************************************************************* */
	/* Methods */
	/* ******************************************************************************************************************* */

	@Override
	public boolean createSearch(D2fsContext d2fsContext) throws DfException, D2fsException {
		// Retrieve parameterParser and session objects from D2fsContext
		ParameterParser parameterParser = d2fsContext.getParameterParser();
		IDfSession session = d2fsContext.getSession();

		// Retrieve the query form config
		String configName = parameterParser.getStringParameter(PARAM_CONFIG);
		// retrieve the parameters
		Map<String, Object> values = new HashMap<String, Object>();
		// The loop below calls size() on this list, so the request must supply it.
		List<String> attributes = parameterParser.getListParameter(QueryFormSearch.PARAM_LIST);
		// The search name defaults to an empty string when it is absent.
		String sSearchName = parameterParser.getStringParameter(QueryFormSearch.PARAM_SEARCH_NAME, "");

		// get the submitted queryForm values
		for (int i = 0; i < attributes.size(); i++) {
			String attribute = attributes.get(i);
			String attrValue = parameterParser.getStringParameter(attribute, "");
			// A value containing ¬ is stored as the result of StringUtil.split on that character,
			// so "a¬b" is split. Other values, including missing ones read as "", are stored as
			// plain strings, so the map mixes both kinds.
			if (attrValue != null && attrValue.indexOf("¬") != -1)
				values.put(attribute, StringUtil.split(attrValue, "¬"));
			else
				values.put(attribute, attrValue);
		}
		// Create the d2c_query_form
		D2cQueryForm.saveD2QueryForm(session, sSearchName, configName, values);
		return true;
	}
}
