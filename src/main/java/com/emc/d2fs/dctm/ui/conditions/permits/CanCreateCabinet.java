/*
 * Grants cabinet creation when the session user is a superuser, a system administrator, or has bit
 * 2 set in the privilege mask; the attributes map is ignored.
 */
package com.emc.d2fs.dctm.ui.conditions.permits;

import com.seldevia.fc.client.IDfUser;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class CanCreateCabinet implements ICondition {

	/* (non-Javadoc)
	 * @see com.emc.d2fs.dctm.ui.conditions.ICondition#isValid(com.emc.d2fs.dctm.web.services.D2fsContext, java.util.Map)
	 */
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
		boolean result = false;
		IDfUser user = context.getSession().getUser(null);
		int userPrivileges = user.getUserPrivileges();
		// 2 is the create cabinet privilege bit
		result = (user.isSuperUser() || user.isSystemAdmin() || ((userPrivileges & 2) == 2));
		return (result);
	}
}
