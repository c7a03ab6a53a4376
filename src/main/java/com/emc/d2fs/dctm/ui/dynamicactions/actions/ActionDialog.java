/*
 * Builds the parameter string for an action that runs a named manager. The channel event and the
 * MANAGER key are fixed; the manager name is taken from the caller's attributes, and the remaining
 * attributes go to Parameters.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.actions;

import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

public class ActionDialog implements IDynamicAction
{
	final static public String MANAGER = "manager";
	final static protected String PARAMS = IDynamicAction.CHANNEL_EVENT + "=="
			                               + X3PubSubEvents.D2_ACTION_EXECUTE_MANAGER.toString()
			                               + "!!"
			                               + "MANAGER" + "==";

	public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception
	{
		String manager = PARAMS;
		// With a null map or no manager entry, the string ends with an empty MANAGER value. When
		// the entry is present, the key is removed so the name is not sent again as an extra
		// parameter.
		if(attributes != null && attributes.containsKey(MANAGER))
		{
			manager += attributes.get(MANAGER);
			attributes.remove(MANAGER);
		}
		return new Parameters(manager, attributes).toString();
	}
}
