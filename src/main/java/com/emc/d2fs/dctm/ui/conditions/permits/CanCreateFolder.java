/*
 * Decides whether a folder may be created under the first object of the context. That object must
 * have a real object id and load as a folder. When folder security is on, the user's permit on
 * that folder must also reach write.
 */
package com.emc.d2fs.dctm.ui.conditions.permits;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class CanCreateFolder implements ICondition {

	/* (non-Javadoc)
	 * @see com.emc.d2fs.dctm.ui.conditions.ICondition#isValid(com.emc.d2fs.dctm.web.services.D2fsContext, java.util.Map)
	 */
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
		boolean result = false;
		// If the first id is not an object id, no object is loaded and the result stays false.
		if (context.getFirstId().isObjectId() == true) {
			IDfPersistentObject persistentObject = context.getFirstObject();
			if ((persistentObject != null) && (persistentObject instanceof IDfFolder)) {
				if (DfSessionUtil.isFolderSecurity(context.getSession())) {
					// 6 is the write permit
					result = (((IDfSysObject) persistentObject).getPermit() >= IDfACL.DF_PERMIT_WRITE);
				} else {
					result = true;
				}
			}
		}
		return (result);
	}
}
