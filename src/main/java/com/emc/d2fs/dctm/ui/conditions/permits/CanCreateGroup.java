/*
 * Grants group creation from the session user's privilege mask alone, by an exact match on 16 or 8
 * or a set bit 4; attributes are ignored.
 */
package com.emc.d2fs.dctm.ui.conditions.permits;

import com.seldevia.fc.client.IDfUser;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class CanCreateGroup implements ICondition {

	/* (non-Javadoc)
	 * @see com.emc.d2fs.dctm.ui.conditions.ICondition#isValid(com.emc.d2fs.dctm.web.services.D2fsContext, java.util.Map)
	 */
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
		IDfUser user = context.getSession().getUser(null);
		int userPrivileges = user.getUserPrivileges();
		// 16 superuser, 8 system administrator, 4 create group privilege bit
		boolean result = ((userPrivileges == 16) || (userPrivileges == 8) || ((userPrivileges & 4) == 4));
		return (result);
	}
}
