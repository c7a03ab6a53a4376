package com.emc.d2fs.dctm.ui.conditions.permits;

import com.emc.d2.api.config.ID2Options;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsUserInAdministrationGroup implements ICondition {

	/** {@inheritDoc} */
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
		boolean result = false;
		// Check if the session user is in the node administration security group
		ID2Options d2Options = context.getOptions();
		result = (d2Options != null) && (d2Options.isInNodeAdminSecurityGroup());
		return (result);
	}
}
