/*
 * Shows the last search run in the session by passing each call to the content class for that
 * query type. DQL and form queries go to D2cQueryDqlContent; other ID2cQuery ones go to
 * D2cQueryContent. Each call passes the stored query's object id in place of the requested one.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.common.DfException;
import com.emc.d2.api.config.search.D2cQuery;
import com.emc.d2.api.config.search.ID2cQuery;
import com.emc.d2.api.config.search.ID2cQueryCommon;
import com.emc.d2.api.config.search.ID2cQueryDql;
import com.emc.d2.api.config.search.ID2cQueryForm;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.models.preference.ColumnPreference;

import java.util.ArrayList;
import java.util.List;

public class NodeLastSearchContent extends AbstractContent implements ID2Content {
	/**
	 * contentId is ignored; with no stored search, or a type matching neither branch, the list
	 * stays empty.
	 */
	@Override
	public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren)
			throws DfException, D2fsException {
		List<Item> items = new ArrayList<Item>();

		// Get last search at session label
		ID2cQueryCommon lastSearch = D2cQuery.getLastSearch(d2fsContext.getSession());
		if (lastSearch != null) {
			// DQL and form are tested first, so an object matching both this test and ID2cQuery
			// takes this branch.
			if (lastSearch instanceof ID2cQueryDql || lastSearch instanceof ID2cQueryForm) {
				D2cQueryDqlContent content = new D2cQueryDqlContent();
				items.addAll(content.getContent(d2fsContext, lastSearch.getObjectId().toString(), viewMode,
						checkChildren));
			} else if (lastSearch instanceof ID2cQuery) {
				D2cQueryContent content = new D2cQueryContent();
				items.addAll(content.getContent(d2fsContext, lastSearch.getObjectId().toString(), viewMode,
						checkChildren));
			}
		}
		return items;
	}

	/**
	 * Passes null as the object type to the delegate and returns null when there is no stored
	 * search or the type is unmatched.
	 */
	@Override
	public ColumnPreference getColumnsPreference(D2fsContext d2fsContext, String contentId, String objectType)
			throws DfException, D2fsException {
		// Get last search at session label
		ID2cQueryCommon lastSearch = D2cQuery.getLastSearch(d2fsContext.getSession());
		if (lastSearch != null) {
			if (lastSearch instanceof ID2cQueryDql || lastSearch instanceof ID2cQueryForm) {
				D2cQueryDqlContent content = new D2cQueryDqlContent();
				return content.getColumnsPreference(d2fsContext, lastSearch.getObjectId().toString(), null);
			} else if (lastSearch instanceof ID2cQuery) {
				D2cQueryContent content = new D2cQueryContent();
				return content.getColumnsPreference(d2fsContext, lastSearch.getObjectId().toString(), null);
			}
		}
		return null;
	}

	/**
	 * Returns null under the same conditions, so no tree node is built; the requested id is
	 * ignored.
	 */
	@Override
	public Node getBrowserContent(D2fsContext d2fsContext, String id, String checkChildren) throws DfException,
			D2fsException {
		// Get last search at session label
		ID2cQueryCommon lastSearch = D2cQuery.getLastSearch(d2fsContext.getSession());
		if (lastSearch != null) {
			if (lastSearch instanceof ID2cQueryDql || lastSearch instanceof ID2cQueryForm) {
				D2cQueryDqlContent content = new D2cQueryDqlContent();
				return content.getBrowserContent(d2fsContext, lastSearch.getObjectId().toString(), checkChildren);
			} else if (lastSearch instanceof ID2cQuery) {
				D2cQueryContent content = new D2cQueryContent();
				return content.getBrowserContent(d2fsContext, lastSearch.getObjectId().toString(), checkChildren);
			}
		}
		return null;
	}
}
