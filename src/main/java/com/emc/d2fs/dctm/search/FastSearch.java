package com.emc.d2fs.dctm.search;

import com.seldevia.fc.client.IDfSession;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class FastSearch extends AbstractSearch implements ID2Search {

	/* ******************************************************************************************************************* */
	/* Methods */
	/* ******************************************************************************************************************* */

	@Override
	public boolean createSearch(D2fsContext d2fsContext, String searchTerm) throws Exception {
		IDfSession session = d2fsContext.getSession();
		// Set full text search query
		String sFullTextWords = searchTerm;
		String sFullTextOperator = "any_words";
		String sFullText = "SEARCH DOCUMENT CONTAINS " + getFullTextQuery(sFullTextWords);

		// Set column names
		List<String> listColumns = getListColumns(d2fsContext);
		if (!listColumns.contains("score")) {
			listColumns.add(1, "score");
		}

		// Set column to order
		String orderBy = "score";

		// Filter the type names with configuration and build the where clause
		Set<String> typeNames = filterType(session);
		if (typeNames.isEmpty()) {
			D2fsExceptionManager.throwD2WarningException(d2fsContext, "noSearchConfig", null);
		}
		StringBuilder sWhere = getWhereClauseFromType(typeNames);

		// Call the saveLastSearch method to create the d2c_query object
		saveLastSearch(session, new ArrayList<String>(typeNames), sWhere.toString(), orderBy, sFullTextOperator,
				sFullTextWords, sFullText, listColumns, new ArrayList<String>());
		return true;
	}

}
