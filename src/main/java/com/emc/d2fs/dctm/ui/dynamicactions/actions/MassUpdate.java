/*
 * Builds the parameter string for a mass update. The config name is dropped when it is empty
 * during a mass update, or has its single quotes backslash-escaped when set. Then the ACTION
 * value, or the mass update event by default, becomes the channel event.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.actions;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

public class MassUpdate implements IDynamicAction
{
	final static public String MASS_UPDATE = X3PubSubEvents.D2_ACTION_MASS_UPDATE.toString();
	final static public String CONFIG = "config_name";
	final static protected String PARAMS = "CHANNEL_EVENT==";

	public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception
	{
		// The empty config is removed only when ACTION equals the mass update event. With any
		// other action, an empty config stays in the map because the else branch needs a non-empty
		// value.
		if(attributes  != null &&
		   attributes.containsKey(ACTION) && attributes.get(ACTION).equals(MASS_UPDATE) &&
		   attributes.containsKey(CONFIG) &&
		   StringUtil.isNullOrEmpty((String)attributes.get(CONFIG)))
		{
			attributes.remove(CONFIG);
		}
		else if(attributes  != null && attributes.containsKey(CONFIG) &&
		        !StringUtil.isNullOrEmpty((String)attributes.get(CONFIG)))
		{
			// escape single quotes in the configuration name
			String config = (String)attributes.get(CONFIG);
			// Each single quote becomes a backslash and a quote, so O'Neil becomes O\'Neil. The
			// replacement is skipped when the name already contains two backslashes followed by a
			// quote.
			if(config.indexOf("'") != -1 && config.indexOf("\\\\'") == -1)
				attributes.put(CONFIG, config.replaceAll("[\\']","\\\\'"));
		}

		String action = PARAMS;
		// The default applies only when ACTION is absent or the map is null.
		if(attributes != null && attributes.containsKey(ACTION))
		{
			action += attributes.get(ACTION);
			attributes.remove(ACTION);
		}
		else
			action += MASS_UPDATE;

		return new Parameters(action, attributes).toString();
	}
}
