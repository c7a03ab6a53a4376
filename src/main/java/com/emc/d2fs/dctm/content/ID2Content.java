/*
 * Contract for fetching a folder's children as item lists, counted DocItems or tree nodes,
 * together with the DQL behind them and the filter and show-version state that query building
 * reads.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.common.DfException;
import com.emc.d2.api.config.modules.filter.Filter;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.models.preference.ColumnPreference;

import java.util.List;

/**
 * Interface for returning folders entries
 */
public interface ID2Content {
	/**
	 * Method for getting children List of folder's items
	 */
	List<Item> getContent(D2fsContext d2fsContext, String folderId, String sortType, String checkChildren) throws DfException, D2fsException;

	/**
	 * In FolderContent, filter is a name prefix matched on propName, and locateObjId names a
	 * document kept in a truncated result; the returned count is -1 when rows were cut.
	 */
	DocItems getFilteredContent(D2fsContext d2fsContext, String folderId, String sortType, String checkChildren, String filter, String propName, String locateObjId) throws DfException, D2fsException;

	/**
	 * In FolderContent, the returned node's children are capped and end with a warning node when
	 * rows were cut.
	 */
	Node getFilteredBrowserContent(D2fsContext d2fsContext, String folderId, String checkChildren, String locateId) throws DfException, D2fsException;

	DocItems getDQLContent(D2fsContext d2fsContext, String queryId, String sortType, String checkChildren) throws DfException, D2fsException;

	/**
	 * Method for getting children List of folder's folders
	 */
	Node getBrowserContent(D2fsContext d2fsContext, String folderId, String checkChildren) throws DfException, D2fsException;
	
	/**
	 * Returns DQL for folder's content
	 */
	String getDQL(D2fsContext d2fsContext, String folderId, String sortType, boolean browser) throws DfException, D2fsException;
	
	/**
	 * Retrieves columns preference
	 */
	ColumnPreference getColumnsPreference(D2fsContext d2fsContext, String folderId, String prefName) throws DfException, D2fsException;

	/**
	 * The filter and show-version pair is shared instance state that query building reads, so it
	 * must be set before getDQL is called.
	 */
	void setFilter(Filter filter);

	Filter getFilter();

	boolean isShowVersion();

	void setShowVersion(boolean showVersion);
}
