/*
 * Builds the parameter string for a relation action. The caller's ACTION value is used as the
 * channel event, or the relation create event by default.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.actions;

import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

public class Relation implements IDynamicAction
{
	final static protected String PARAMS = "CHANNEL_EVENT==";

	public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception
	{
		String action = PARAMS;
		// The ACTION key is removed once used, so it is not repeated among the parameters. A null
		// map falls through to the default event.
		if(attributes != null && attributes.containsKey(ACTION))
		{
			action +=attributes.get(ACTION);
			attributes.remove(ACTION);
		}
		else
			action +=X3PubSubEvents.D2_ACTION_RELATION_CREATE.toString();

		return new Parameters(action, attributes).toString();
	}
}
