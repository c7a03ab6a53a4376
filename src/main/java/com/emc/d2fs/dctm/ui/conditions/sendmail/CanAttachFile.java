/*
 * Decides whether a file can be attached to a mail for the current selection. It requires at most
 * one selected id, a first object whose content id is set, and a send-mail config found for that
 * object; the config's attach-file flag is then the result.
 */
package com.emc.d2fs.dctm.ui.conditions.sendmail;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.d2.api.config.modules.sendmail.D2SendmailConfig;
import com.emc.d2.api.config.modules.sendmail.ID2SendmailConfig;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class CanAttachFile implements ICondition
{
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
	{
		IDfId[] list = context.getListId();
		// A null id list or more than one id fails. An empty list is not rejected here, so it
		// reaches the first-object check.
		if (list == null || list.length > 1)
			return false;

		IDfSysObject obj = (IDfSysObject) context.getFirstObject();
		if (obj == null)
			return false;

		IDfId contentId = obj.getContentsId();
		// Both checks are needed: a non-null id can still be a null id, which means the object has
		// no content to attach.
		if (contentId == null || contentId.isNull())
			return false;

		ID2SendmailConfig smc = D2SendmailConfig.findValidConfig(obj);
		if (smc == null)
			return false;

		return smc.isAttachFileEnabled();
	}
}
