/*
 * Declares the ways document list content is read as DocItems for a Context: by node, by object
 * with filter, repository, viewport and page size, by facet value, or by a DQL query, plus
 * fetching the filter Options.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.option.Option;

import java.util.List;

public interface IContentService extends ID2fsService {
    
	DocItems getContent(Context context, String nodeId, String sortby, String sortDir, String filter) throws Exception;

	/**
	 * Takes a list of Contexts but only a single node id and filter.
	 */
	List<DocItems> getMultiContent(List<Context> contexts, String nodeId, String filter) throws Exception;
	
	List<Option> getDoclistFilterOptions(Context context) throws Exception;

	DocItems getFilteredContent(Context context, String objectId, String filter, String sortby, String sortDir, String repository, String viewPort, String pageSize) throws Exception;
		
	DocItems getFacetContent(Context context, String objectId, String property, String selectedValue, String sortby, String sortDir, String filter, String pageSize) throws Exception;
		
	DocItems getDQLContent(Context context, String dql, String sortby, String sortDir) throws Exception;		
}
