/*
 * Declares fetching an object's detail content as DocItems in a given view mode.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.item.DocItems;

public interface IDetailsService extends ID2fsService {
	DocItems getDetailContent(Context context, String objectId, String viewMode) throws Exception;
}
