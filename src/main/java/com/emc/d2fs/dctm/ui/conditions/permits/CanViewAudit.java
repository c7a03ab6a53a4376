/*
 * Grants audit viewing when the session user's extended privilege mask has bit 0x20 set, and
 * treats a missing session as no permission; attributes are ignored.
 */
package com.emc.d2fs.dctm.ui.conditions.permits;

import com.seldevia.fc.client.IDfUser;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class CanViewAudit implements ICondition {

	/* (non-Javadoc)
	 * @see com.emc.d2fs.dctm.ui.conditions.ICondition#isValid(com.emc.d2fs.dctm.web.services.D2fsContext, java.util.Map)
	 */
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
		boolean result = false;
		try {
			IDfUser user = context.getSession().getUser(null);
			int userXPrivileges = user.getUserXPrivileges();
			result = ((userXPrivileges & 0x20) != 0);
		} catch (D2MissingSessionException ex) {
			result = false;
		}
		return (result);
	}
}
