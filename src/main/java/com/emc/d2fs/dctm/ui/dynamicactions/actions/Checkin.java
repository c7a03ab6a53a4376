/*
 * Builds the parameter string for a check-in action. Three optional refresh flags are dropped when
 * they are present but null or empty. Then the event named by the ACTION attribute, or the content
 * check-in event by default, is appended after CHANNEL_EVENT==, and the remaining attributes are
 * handed to Parameters.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.actions;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

public class Checkin implements IDynamicAction
{
	final static public String LOCATE_N_REFRESH = "locateAndRefresh";
	final static public String REFRESH_CHECKOUT_STATE = "refreshCheckoutState";
	final static public String REFRESH_WIDGET = "refreshWidget";

	final static protected String PARAMS = "CHANNEL_EVENT==";

	public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception
	{
		// Empty flags are removed so they never reach Parameters. The cast means a non-String
		// value under one of these keys throws ClassCastException.
		if(attributes != null && attributes.containsKey(LOCATE_N_REFRESH) &&
		   StringUtil.isNullOrEmpty((String)attributes.get(LOCATE_N_REFRESH)))
		{
			attributes.remove(LOCATE_N_REFRESH);
		}
		if(attributes != null && attributes.containsKey(REFRESH_CHECKOUT_STATE) &&
		   StringUtil.isNullOrEmpty((String)attributes.get(REFRESH_CHECKOUT_STATE)))
		{
			attributes.remove(REFRESH_CHECKOUT_STATE);
		}
		if(attributes != null && attributes.containsKey(REFRESH_WIDGET) &&
				   StringUtil.isNullOrEmpty((String)attributes.get(REFRESH_WIDGET)))
		{
			attributes.remove(REFRESH_WIDGET);
		}

		String action = PARAMS;
		// ACTION here is the key from IDynamicAction. With ACTION=foo the prefix becomes
		// CHANNEL_EVENT==foo, and the key is removed so it is not passed twice.
		if(attributes != null && attributes.containsKey(ACTION))
		{
			action += attributes.get(ACTION);
			attributes.remove(ACTION);
		}
		else
			action += X3PubSubEvents.D2_ACTION_CONTENT_CHECKIN.toString();

		return new Parameters(action, attributes).toString();
	}
}
