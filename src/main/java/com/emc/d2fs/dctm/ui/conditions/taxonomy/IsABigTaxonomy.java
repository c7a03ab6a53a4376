/*
 * Reads the request's IsABigTaxonomy boolean parameter and returns it. The result is false when
 * the parameter is absent.
 */
package com.emc.d2fs.dctm.ui.conditions.taxonomy;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public class IsABigTaxonomy implements ICondition
{
	private static String PARAM_BIG_TAXO = "IsABigTaxonomy";

	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
	{
		return context.getParameterParser().getBooleanParameter(PARAM_BIG_TAXO, false);
	}
}
