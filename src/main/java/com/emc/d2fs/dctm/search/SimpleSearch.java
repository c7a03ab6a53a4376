/*
 * Builds a case-insensitive substring search on title, subject, object name and keywords, limited
 * to the user's searchable types. It saves the search as the last search through saveLastSearch,
 * with empty full-text fields and no facets.
 */
package com.emc.d2fs.dctm.search;

import com.seldevia.fc.client.IDfSession;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SimpleSearch extends AbstractSearch implements ID2Search {

	/* ******************************************************************************************************************* */
	/* Methods */
	/* ******************************************************************************************************************* */

	@Override
	public boolean createSearch(D2fsContext d2fsContext, String searchTerm) throws Exception {
		IDfSession session = d2fsContext.getSession();
		// Set column names
		List<String> listColumns = getListColumns(d2fsContext);
		// Set column to order
		String orderBy = listColumns.get(0);

		// Filter the type names with configuration and build the where clause
		Set<String> typeNames = filterType(session);
		if (typeNames.isEmpty()) {
			D2fsExceptionManager.throwD2WarningException(d2fsContext, "noSearchConfig", null);
		}

		StringBuilder sWhere = getWhereClauseFromType(typeNames);
		if (sWhere.length() != 0) {
			// The type filter is wrapped in parentheses before " and " so its or-terms stay apart
			// from the term conditions. For {a, b} this gives "(type(a) or type(b)) and ", and
			// with no types nothing is prefixed.
			sWhere.insert(0, "(").append(")").append(" and ");
		}
		// Escape the LIKE escape character itself, then the wildcards
		searchTerm = searchTerm.replaceAll("/", "//");
		searchTerm = searchTerm.replaceAll("_", "/_");
		searchTerm = searchTerm.replaceAll("%", "/%");

		// Each column matches the upper-cased, quote-escaped term anywhere in its upper-cased
		// value, with "/" declared as the LIKE escape; keywords is tested with any.
		sWhere.append(" (UPPER(title) like '%").append(StringUtil.escapeQuote(searchTerm).toUpperCase())
				.append("%' escape '/'");
		sWhere.append(" or UPPER(subject) like '%").append(StringUtil.escapeQuote(searchTerm).toUpperCase())
				.append("%' escape '/'");
		sWhere.append(" or UPPER(object_name) like '%").append(StringUtil.escapeQuote(searchTerm).toUpperCase())
				.append("%' escape '/'");
		sWhere.append(" or any UPPER(keywords) like '%").append(StringUtil.escapeQuote(searchTerm).toUpperCase())
				.append("%' escape '/')");

		// Call the saveLastSearch method to create the d2c_query object
		saveLastSearch(session, new ArrayList<String>(typeNames), sWhere.toString(), orderBy, "", "", "", listColumns,
				new ArrayList<String>());
		return true;
	}

}
