/*
 * Decides whether the current user may import a structure. The structure config named
 * d2_structure_config must exist and be non-empty. After that, the create configs listed in the
 * context options are tried in order, and the first usable one grants access.
 */
package com.emc.d2fs.dctm.ui.conditions.structure;

import com.seldevia.fc.client.IDfSession;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.d2.api.config.ID2Options;
import com.emc.d2.api.config.create.D2CreateConfig;
import com.emc.d2.api.config.create.ID2CreateConfig;
import com.emc.d2.api.config.documentset.D2DocumentSetSwitch;
import com.emc.d2.api.config.documentset.ID2DocumentSetSwitch;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

public final class CanImportStructure implements ICondition
{
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
	{
		IDfSession session = context.getSession();
		ID2DocumentSetSwitch documentSetSwitch = D2DocumentSetSwitch.getInstanceByName(session, "d2_structure_config", false);

		// With a missing or empty structure config there is nothing to import, so the create
		// configs are not even looked at.
		if (documentSetSwitch == null || documentSetSwitch.isEmpty())
			return false;

		ID2Options options = context.getOptions();
		List<String> createConfigNames = options.getCreateConfigNames();
		// Example: names [A, B], where A is not found and B has group g. A is skipped by the
		// catch, and the result is true only if the user is in g.
		for (int i = 0; i < createConfigNames.size(); i++)
		{
			String tmpCreateConfig = createConfigNames.get(i);
			try
			{
				ID2CreateConfig createConfig = D2CreateConfig.getInstanceByName(session, tmpCreateConfig);
				String groupName = createConfig.getConditionGroupName();
				if (groupName == null || groupName.length() == 0)
				{
					// empty group -> can import structure !
					return true;
				}
				// A user outside this config's group moves on to the next name rather than
				// failing, so any one matching config is enough.
				if (!DfUserUtil.isUserInGroup(session, groupName))
					continue;

				// here, the current user is within the group -> can import structure
				return true;
			}
			catch (C6ObjectNotFoundByNameException e)
			{
			}
		}
		// no usable create config found -> can't import structure !
		return false;
	}
}
