/*
 * Condition whose result is a boolean request parameter, looked up by the name given in the "name"
 * attribute, with the "default" attribute as fallback.
 */
package com.emc.d2fs.dctm.ui.conditions.request;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsTrue implements ICondition
{
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
	{
		String attributeName = (String) attributes.get("name");
		Boolean tmpResult = context.getParameterParser().getBooleanParameter(attributeName);
		// When the parameter is absent, the Boolean(String) constructor gives true only for "true"
		// in any letter case, so a "default" of "yes" or no default at all yields false.
		if (tmpResult == null)
			tmpResult = new Boolean((String) attributes.get("default"));
		return tmpResult.booleanValue();
	}
}
