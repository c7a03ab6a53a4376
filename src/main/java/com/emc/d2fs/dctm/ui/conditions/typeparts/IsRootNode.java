/*
 * Treats a selection as the repository root when any selected id's string equals the current
 * repository name. It returns true on the first such id and false for an empty selection.
 */
package com.emc.d2fs.dctm.ui.conditions.typeparts;

import com.seldevia.fc.common.IDfId;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class IsRootNode implements ICondition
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
			String repositoryName = context.getRepository().getRepositoryName();
			if (objectId.getId().equals(repositoryName))
			{
				result = true;
				break;
			}
		}

		return result;
	}
}
