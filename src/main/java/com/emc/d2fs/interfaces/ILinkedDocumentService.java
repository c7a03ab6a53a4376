/*
 * Declares two queries on an object's linked documents: how many there are, as an Integer, and
 * their LinkInfo list.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.link_info.LinkInfo;

import java.util.List;

public interface ILinkedDocumentService extends ID2fsService {
	
	public Integer getLinksCount(Context context, String objectId) throws Exception;
	public List<LinkInfo> getLinkInfo(Context context, String objectId) throws Exception;
}
