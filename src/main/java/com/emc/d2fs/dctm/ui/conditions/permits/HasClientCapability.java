package com.emc.d2fs.dctm.ui.conditions.permits;

import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * HasClientCapability
 * 
 * <p>
 * Valid when the client capability of the session user is at least the
 * capability given by the "value" attribute.
 */
public final class HasClientCapability implements ICondition {

	/* (non-Javadoc)
	 * @see com.emc.d2fs.dctm.ui.conditions.ICondition#isValid(com.emc.d2fs.dctm.web.services.D2fsContext, java.util.Map)
	 */
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
		int clientCapability = context.getSession().getUser(null).getClientCapability();
		String clientCapabilityLabel = (String) attributes.get("value");
		int attrClientCapability = DfUserUtil.getClientCapabilityFromString(clientCapabilityLabel);
		boolean result = (clientCapability >= attrClientCapability);
		return (result);
	}
}
