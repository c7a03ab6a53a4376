/*
 * Allows comparison only when exactly two ids are selected, comparison is enabled in the options
 * for the session, and both objects are sys objects whose content type starts with "msw". Any
 * other selection size returns false without reading the options.
 */
package com.emc.d2fs.dctm.ui.conditions.options;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2.api.config.D2Options;
import com.emc.d2.api.config.ID2Options;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class CanCompare implements ICondition
{

	@Override
	public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception
	{
		boolean result = false;
		final int length = context.getListId().length;
		if (length == 2)
		{
			// Comparison is possible if enabled in options and both objects have a Word ("msw") content type

			final ID2Options options = D2Options.getInstance(context.getSession());
			if (options.isCompareEnabled())
			{
				// Result starts as true and is cleared by the first object that fails, so both
				// objects must pass.
				result = true;
				for (int i = 0; i < length; i++)
				{
					final IDfPersistentObject perObject = context.getObject(i);
					// instanceof is false for null, so a missing object also blocks comparison.
					if (!(perObject instanceof IDfSysObject)
						|| !((IDfSysObject) perObject).getContentType().startsWith("msw"))
					{
						result = false;
						break;
					}
				}
			}
		}
		return result;
	}
}
