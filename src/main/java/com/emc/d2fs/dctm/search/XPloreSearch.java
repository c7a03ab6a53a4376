/*
 * Turns a search term into a full-text query on the user's searchable types, sorted by score, and
 * saves it as the last search. The shape of the term decides the operator, and getFullTextQuery
 * builds the SEARCH DOCUMENT CONTAINS clause. A score column is added to the columns if missing.
 * Facets are collected from the search configurations only when the query configuration enables
 * them.
 */
package com.emc.d2fs.dctm.search;

import com.seldevia.fc.client.IDfSession;
import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2.api.config.search.ID2QueryConfig;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class XPloreSearch extends AbstractSearch implements ID2Search {

	/* ******************************************************************************************************************* */
	/* Methods */
	/* ******************************************************************************************************************* */

	@Override
	public boolean createSearch(D2fsContext d2fsContext, String searchTerm) throws Exception {
		IDfSession session = d2fsContext.getSession();
		// Set full text search query
		String sFullTextWords = searchTerm;
		String sFullTextOperator = "";
		String sFullText = "";
		// An exact phrase needs one quote at each end, more than two characters and no quote in
		// between. "\"annual report\"" is stripped to "annual report", while "\"a\" \"b\"" and
		// "\"\"" fall back to any_words.
		if (sFullTextWords != null && sFullTextWords.startsWith("\"") && sFullTextWords.endsWith("\"")
				&& sFullTextWords.length() > 2 && sFullTextWords.indexOf("\"", 1) == sFullTextWords.length() - 1) {
			sFullTextOperator = "exact_phrase";
			sFullTextWords = sFullTextWords.substring(1, sFullTextWords.length() - 1);
		} else {
			sFullTextOperator = "any_words";
		}

		// The stripped phrase is still split by getFullTextQuery, so "annual report" becomes
		// 'annual' OR 'report' in the clause while the operator field records exact_phrase.
		sFullText = "SEARCH DOCUMENT CONTAINS " + getFullTextQuery(sFullTextWords);

		// Set column names
		List<String> listColumns = getListColumns(d2fsContext);
		if (!listColumns.contains("score")) {
			// Score is inserted as the second column unless already present; this needs at least
			// one default column, because add(1, ...) on an empty list throws.
			listColumns.add(1, "score");
		}

		// Set column to order
		String orderBy = "score";

		boolean isFacetEnabled = false;
		ID2QueryConfig config = D2QueryConfig.getInstance(session);
		if (config != null) {
			isFacetEnabled = config.isFacetsEnabled();
		}

		Set<String> facets = new TreeSet<String>();
		// Filter the type names with configuration and build the where clause
		Set<String> typeNames = null;
		// Facets stay empty when the configuration is missing or facets are disabled, and an empty
		// facet list is then saved.
		if (isFacetEnabled) {
			typeNames = filterTypeWithFacets(session, facets);
		} else {
			typeNames = filterType(session);
		}

		if (typeNames.isEmpty()) {
			D2fsExceptionManager.throwD2WarningException(d2fsContext, "noSearchConfig", null);
		}
		// Unlike SimpleSearch, the where clause holds only the type filter; the term travels in
		// the full-text fields.
		StringBuilder sWhere = getWhereClauseFromType(typeNames);

		// Call the saveLastSearch method to create the d2c_query object
		saveLastSearch(session, new ArrayList<String>(typeNames), sWhere.toString(), orderBy, sFullTextOperator,
				sFullTextWords, sFullText, listColumns, new ArrayList<String>(facets));
		return true;
	}

}
