/*
 * Condition that holds when the shared D2fsOptions instance does not flag the context's current
 * docbase for hiding the domain; the attributes map is not read.
 */
package com.emc.d2fs.dctm.ui.conditions.request;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;

import java.util.Map;

public final class IsShowDomain implements ICondition
{
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
	{
		return !D2fsOptions.getInstance().isHideDomain(context.getCurrentDocbase());
	}
}
