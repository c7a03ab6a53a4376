/*
 * Delegates the public-search permission to the D2QueryConfig instance obtained for the current
 * session, ignoring the attributes map.
 */
package com.emc.d2fs.dctm.ui.conditions.permits;

import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class CanSavePublicSearch implements ICondition {

	/* (non-Javadoc)
	 * @see com.emc.d2fs.dctm.ui.conditions.ICondition#isValid(com.emc.d2fs.dctm.web.services.D2fsContext, java.util.Map)
	 */
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
		// Any exception from fetching the configuration propagates to the caller rather than
		// becoming false.
		boolean result = D2QueryConfig.getInstance(context.getSession()).canSavePublicSearch();
		return (result);
	}
}
