/*
 * Decides whether a search category may be created at the node path given by the contentPathId
 * request parameter. The last path entry picks the target. The saved-searches root maps to the
 * user's default folder, while an id whose type part is 11 must load as a query category. Private
 * targets are judged by folder security and the write permit. Public targets are judged by the
 * configuration's public-search flag.
 */
package com.emc.d2fs.dctm.ui.conditions.permits;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2.api.config.search.ID2cQueryCategory;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

public final class CanCreateSearchCategory implements ICondition {

	/* (non-Javadoc)
	 * @see com.emc.d2fs.dctm.ui.conditions.ICondition#isValid(com.emc.d2fs.dctm.web.services.D2fsContext, java.util.Map)
	 */
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
		boolean result = false;
		IDfSession session = context.getSession();
		List<String> path = context.getParameterParser().getListParameter("contentPathId");
		// The private branch is tested first, so a path that holds both node names is judged as
		// private.
		if (path.contains("node_saved_searches") == true) {
			// The last entry is the selected node; an id that matches neither case below leaves
			// the result false.
			IDfId lastId = new DfId(path.get(path.size() - 1));
			IDfFolder folder = null;
			if (lastId.equals(new DfId("node_saved_searches"))) {
				String defaultFolderPath = session.getUser(null).getDefaultFolder();
				folder = session.getFolderByPath(defaultFolderPath);
			} else if (lastId.getTypePart() == 11) {
				folder = (IDfFolder) session.getObject(lastId);
				// An object of any other type is dropped here, so the result stays false.
				if (folder instanceof ID2cQueryCategory == false) {
					folder = null;
				}
			}
			if (folder != null) {
				if (DfSessionUtil.isFolderSecurity(context.getSession())) {
					// 6 is the write permit
					result = (folder.getPermit() >= IDfACL.DF_PERMIT_WRITE);
				} else {
					result = true;
				}
			}
		} else if (path.contains("node_saved_public_searches") == true) {
			IDfId lastId = new DfId(path.get(path.size() - 1));
			if (lastId.equals(new DfId("node_saved_public_searches"))) {
				result = (D2QueryConfig.getInstance(session).canSavePublicSearch());
			} else if (lastId.getTypePart() == 11) {
				IDfFolder folder = (IDfFolder) session.getObject(lastId);
				if (folder instanceof ID2cQueryCategory) {
					result = (D2QueryConfig.getInstance(session).canSavePublicSearch());
				}
			}
		}
		return (result);
	}
}
