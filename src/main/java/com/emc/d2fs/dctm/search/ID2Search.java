package com.emc.d2fs.dctm.search;

import com.emc.d2fs.dctm.web.services.D2fsContext;

public interface ID2Search {

	/* ******************************************************************************************************************* */
	/* Methods */
	/* ******************************************************************************************************************* */

	/*
	 * Create a D2QuerySearch object to execute a query from a parameters{@link D2fsContext} or simple terms
	 * {@link String}
	 */
	public boolean createSearch(D2fsContext d2fsContext) throws Exception;

	public boolean createSearch(D2fsContext d2fsContext, String searchTerm) throws Exception;

}
