/*
 * Reports whether outgoing mail is set up for the session. It loads the mail config and succeeds
 * only if that config is a sysobject whose push_host attribute is non-empty.
 */
package com.emc.d2fs.dctm.ui.conditions.sendmail;

import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2.api.config.mail.D2MailConfig;
import com.emc.d2.api.config.mail.ID2MailConfig;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public class MailServerConfigured implements ICondition
{
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
	{
		ID2MailConfig mailConfig = D2MailConfig.getInstance(context.getSession());
		if (mailConfig != null)
		{
			// The push_host attribute can only be read through the sysobject interface, so a
			// config of any other kind counts as not configured.
			if (mailConfig instanceof IDfSysObject)
			{
				String pushHost = ((IDfSysObject) mailConfig).getString("push_host");
				if (pushHost != null && !pushHost.isEmpty())
				{
					return true;
				}
			}
		}
		return false;
	}
}
