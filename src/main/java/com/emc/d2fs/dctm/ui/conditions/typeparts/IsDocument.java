/*
 * Succeeds when at least one selected id has a type part equal to 9. The scan stops at the first
 * match, and an empty selection gives false.
 */
package com.emc.d2fs.dctm.ui.conditions.typeparts;

import com.seldevia.fc.common.IDfId;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsDocument implements ICondition
{
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
	{
		boolean result = false;
		int i;
		int count = context.getObjectCount();
		for (i = 0; i < count; i++)
		{
			IDfId objectId = context.getId(i);
			if (objectId.getTypePart() == 9)
			{
				result = true;
				break;
			}
		}

		return result;
	}
}
