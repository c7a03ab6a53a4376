/*
 * Shared helpers for the search handlers, which turn a user request into a saved query named
 * "lastSearch". Subclasses resolve the searchable types with filterType or filterTypeWithFacets
 * and turn them into a type filter with getWhereClauseFromType. They read display columns with
 * getListColumns, may build a full-text clause with getFullTextQuery, and then store everything
 * through saveLastSearch. Both createSearch variants throw UnsupportedOperationException here, so
 * each subclass must override the variant its caller invokes.
 */
package com.emc.d2fs.dctm.search;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.modules.search.D2SearchConfig;
import com.emc.d2.api.config.modules.search.ID2SearchConfig;
import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2.api.config.search.D2cQuery;
import com.emc.d2.api.config.search.ID2QueryConfig;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state beyond the logger; every helper except saveLastSearch is static.
 */
public abstract class AbstractSearch implements ID2Search {

	/* ******************************************************************************************************************* */
	/* Attributes */
	/* ******************************************************************************************************************* */
	protected final Logger LOG = LoggerFactory.getLogger(getClass());

	/* ******************************************************************************************************************* */
	/* Methods */
	/* ******************************************************************************************************************* */

	/*
	 * Create a D2QuerySearch object to save the current user query
	 */
	protected IDfId saveLastSearch(IDfSession session, List<String> typeNames, String sWhere, String orderBy,
			String sFullTextOperator, String sFullTextWords, String sFullText, List<String> listColumns,
			List<String> facets) throws DfException {
		// Define search parameters
		String sSearchName = "lastSearch";
		// Sort direction is fixed to descending for every saved last search, whatever column the
		// caller passes as orderBy.
		String direction = "Desc";
		boolean allVersions = false;
		// The versions flag follows the query configuration's quick-search-all setting and stays
		// false when no configuration is found.
		ID2QueryConfig config = D2QueryConfig.getInstance(session);
		if (config != null) {
			allVersions = config.isQuickSearchAll();
		}

		// Every call saves under the same fixed name, and the resulting id is only logged and
		// returned. The empty lists and fixed flags are passed positionally to saveD2QuerySearch.
		// sWhere must be non-null because toString is called on it.
		IDfId result = D2cQuery.saveD2QuerySearch(session, sSearchName, null, new ArrayList<String>(),
				new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>(),
				new ArrayList<String>(), typeNames, allVersions, sWhere.toString(), orderBy, direction,
				sFullTextOperator, sFullTextWords, sFullText, new ArrayList<String>(), false, false, true, false,
				false, false, listColumns, facets);

		LOG.debug("Last search ID: {}", result);
		return result;
	}

	/*
	 * Return the where clause with a set of type
	 */
	protected static StringBuilder getWhereClauseFromType(Set<String> typeNames) {
		// Compute the where expression
		StringBuilder sWhere = new StringBuilder();
		// Joins each non-null type as type(name) with " or ". For {a, b} the result is "type(a) or
		// type(b)"; an empty set gives an empty builder, which callers test with length().
		for (String tmpTypeName : typeNames) {
			if (tmpTypeName != null) {
				if (sWhere.length() > 0) {
					sWhere.append(" or ");
				}
				sWhere.append("type(").append(tmpTypeName).append(")");
			}
		}
		return sWhere;
	}

	/*
	 * Return a list of column names
	 */
	protected static List<String> getListColumns(D2fsContext d2fsContext) throws DfException, D2fsException {
		List<String> listColumns = new ArrayList<String>();
		ID2cPreferences preferences = d2fsContext.getPreferences();
		// Columns come from the "default" column preference. A null list yields an empty result,
		// which callers that index into the columns must not receive.
		List<String> lColNames = preferences.getColNames("default");
		if (lColNames != null) {
			listColumns.addAll(lColNames);
		}
		return listColumns;
	}

	/*
	 * Return a set of type names (cleaned)
	 */
	protected static Set<String> filterType(IDfSession session) throws DfException {
		// The TreeSet removes duplicate type names across configurations and keeps them sorted,
		// which fixes the order of the generated type filter.
		Set<String> typeNames = new TreeSet<String>();
		// Collect the type names of the valid search configurations
		List<String> searchConfigList = D2SearchConfig.findValidConfigNames(session.getUser(null));
		if (searchConfigList != null) {
			for (String configName : searchConfigList) {
				ID2SearchConfig searchConfig = D2SearchConfig.getInstanceByName(session, configName);
				List<String> searchTypeNames = searchConfig.getSearchTypeNames();
				typeNames.addAll(searchTypeNames);
			}
		}

		// The merged names go through DfTypeUtil.removeSubtypes and then getSubtypes against
		// dm_sysobject. The set is then cleared and refilled, so the caller gets the processed
		// names, still sorted.
		List<String> cleanTypes = DfTypeUtil.removeSubtypes(session, new ArrayList<String>(typeNames));
		cleanTypes = DfTypeUtil.getSubtypes(session, cleanTypes, "dm_sysobject");
		typeNames.clear();
		typeNames.addAll(cleanTypes);
		return typeNames;
	}

	/*
	 * Return a set of type names (cleaned) and the facets
	 */
	protected static Set<String> filterTypeWithFacets(IDfSession session, Set<String> facets) throws DfException {
		// Collects types the same way as filterType, but facets is an output parameter owned by
		// the caller. Each configuration's default facet keys are added to it, so it must be
		// non-null and mutable.
		Set<String> typeNames = new TreeSet<String>();
		// Collect the type names and facets of the valid search configurations
		List<String> searchConfigList = D2SearchConfig.findValidConfigNames(session.getUser(null));
		if (searchConfigList != null) {
			for (String configName : searchConfigList) {
				// Get the current configuration
				ID2SearchConfig searchConfig = D2SearchConfig.getInstanceByName(session, configName);
				List<String> searchTypeNames = searchConfig.getSearchTypeNames();
				typeNames.addAll(searchTypeNames);
				Map<String, String> facetNames = searchConfig.getDefaultFacets();
				facets.addAll(facetNames.keySet());
			}
		}
		List<String> cleanTypes = DfTypeUtil.removeSubtypes(session, new ArrayList<String>(typeNames));
		cleanTypes = DfTypeUtil.getSubtypes(session, cleanTypes, "dm_sysobject");
		typeNames.clear();
		typeNames.addAll(cleanTypes);
		return typeNames;
	}

	/*
	 * Return a full text query
	 */
	protected static String getFullTextQuery(String text) {
		// Group 1 matches an optionally signed double-quoted phrase and group 2 matches a run with
		// no spaces or quotes; only one group is non-null per match. Each term is joined by the
		// operator of its own prefix, with no precedence: "a -b +c" gives 'a' AND NOT 'b' AND 'c',
		// while "-b a" gives NOT 'b' OR 'a'. Quoted phrases keep their double quotes inside the
		// single quotes, and every term passes through StringUtil.escapeQuote.
		String result = "";
		// Breaks the string into quoted and non-quoted terms
		Pattern pattern = Pattern.compile("([-+]{0,1}\"[^\"]*\")|([^\"\\s]+)");
		Matcher matcher = pattern.matcher(text);
		// notFound becomes true on the first match. It stays false only when nothing matches, such
		// as for empty or blank text or a lone quote, and then the whole text is quoted as one
		// term.
		boolean notFound = false;
		while (matcher.find()) {
			notFound = true;
			for (int i = 1; i <= matcher.groupCount(); i++) {
				String term = matcher.group(i);
				if (term != null && term.length() != 0) {
					char c = term.charAt(0);
					if (c == '-') {
						term = term.substring(1);
						if (!(result.length() == 0)) {
							result += " AND ";
						}
						result += "NOT '" + StringUtil.escapeQuote(term) + "'";
					} else if (c == '+') {
						term = term.substring(1);
						if (!(result.length() == 0)) {
							result += " AND ";
						}
						result += "'" + StringUtil.escapeQuote(term) + "'";
					} else {
						if (!(result.length() == 0)) {
							result += " OR ";
						}
						result += "'" + StringUtil.escapeQuote(term) + "'";
					}
				}
			}
		}
		if (!notFound) {
			result = "'" + StringUtil.escapeQuote(text) + "'";
		}
		return result;
	}

	/**
	 * QueryFormSearch overrides the context-only variant below, while OpenSearch, SimpleSearch and
	 * XPloreSearch override this term variant.
	 */
	@Override
	public boolean createSearch(D2fsContext d2fsContext, String searchTerm) throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean createSearch(D2fsContext d2fsContext) throws Exception {
		throw new UnsupportedOperationException();
	}

}
