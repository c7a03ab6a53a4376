/*
 * Saves a free-text opensearch query as the user's "lastSearch", passing the search term
 * unchanged, with all versions included and descendants excluded.
 */
package com.emc.d2fs.dctm.search;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.d2.api.config.search.D2cQueryOpensearch;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

public class OpenSearch extends AbstractSearch implements ID2Search {

	/* ******************************************************************************************************************* */
	/* Methods */
	/* ******************************************************************************************************************* */

	@Override
	public boolean createSearch(D2fsContext d2fsContext, String searchTerm) throws DfException, D2fsException {
		IDfSession session = d2fsContext.getSession();
		// Set opensearch query with these parameters
		String query = searchTerm;
		boolean allVersions = true;
		boolean withDescendants = false;

		// The returned id is only logged; the method returns true whenever the save does not
		// throw.
		IDfId result = D2cQueryOpensearch.saveD2QuerySearch(session, "lastSearch", query, allVersions, withDescendants);
		LOG.debug("Last search ID: {}", result);
		return true;
	}

}
