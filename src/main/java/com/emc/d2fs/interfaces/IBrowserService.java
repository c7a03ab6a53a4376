/*
 * Declares how a browser tree's Node content is fetched for a Context: by node with a view, by
 * facet property and selected value, or filtered and sorted.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.node.Node;

public interface IBrowserService extends ID2fsService {
    Node getBrowserContent(Context context, String nodeId, String filter, String view) throws Exception;

    Node getBrowserFacetContent(Context context, String objectId, String property, String selectedValue, String sortby, String sortDir, String filter) throws Exception;
    
    Node getFilteredBrowserContent(Context context, String nodeId, String filter, String sortby, String sortDir) throws Exception;
}
