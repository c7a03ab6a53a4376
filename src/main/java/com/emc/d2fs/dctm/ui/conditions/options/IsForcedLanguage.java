/*
 * True only when the FORCED_LANGUAGE request parameter is read as true; a null result from the
 * parser counts as false.
 */
package com.emc.d2fs.dctm.ui.conditions.options;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsForcedLanguage implements ICondition
{

    public boolean isValid(final D2fsContext context, final Map<String, Object> attributes)
		throws Exception
    {
		final Boolean forcedLanguage = context.getParameterParser().getBooleanParameter("FORCED_LANGUAGE");
		// The null check comes first because unboxing a null Boolean would throw.
		if (forcedLanguage != null && forcedLanguage)
		{
			return true;
		}

		return false;
    }
}
