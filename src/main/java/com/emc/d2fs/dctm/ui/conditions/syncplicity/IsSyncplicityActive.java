/*
 * Enables an action only when the sync feature reported by SyncplicityUtil is active for the
 * session. A privileged user passes outright; anyone else needs the first selected object to carry
 * a root decorator.
 */
package com.emc.d2fs.dctm.ui.conditions.syncplicity;

import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2fs.dctm.syncplicity.SyncplicityUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public class IsSyncplicityActive implements ICondition
{
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
	{
		if (SyncplicityUtil.isSyncplicityActive(context.getSession()))
		{
			if (SyncplicityUtil.isCurrentUserSyncplicityPrivileged(context.getSession()))
				return true;
			else
				return SyncplicityUtil.hasRootDecorator((IDfSysObject) context.getFirstObject());
		}
		else
			return false;
	}
}
