/*
 * Returns whether the type named in the value attribute is installed in the repository. The check
 * gives false when no session is available.
 */
package com.emc.d2fs.dctm.ui.conditions.typeparts;

import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsTypeInstalled implements ICondition
{
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
	{
		boolean result = false;
		// The type name is passed to DfTypeUtil unchecked, so any handling of a missing value
		// attribute is left to that call.
		String typeName = (String) attributes.get("value");
		try
		{
			result = DfTypeUtil.isInstalled(context.getSession(), typeName);
		}
		catch (D2MissingSessionException e)
		{
		}
		return result;
	}
}
