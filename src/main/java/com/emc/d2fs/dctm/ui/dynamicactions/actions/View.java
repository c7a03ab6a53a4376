/*
 * Sets the content view event as the default ACTION, then lets Checkout build the string.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.actions;

import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

public class View extends Checkout implements IDynamicAction
{
	public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception
	{
		// An ACTION already in the map is kept. A null map throws NullPointerException here,
		// before Checkout sees it.
		if(!attributes.containsKey(IDynamicAction.ACTION))
			attributes.put(IDynamicAction.ACTION, X3PubSubEvents.D2_ACTION_CONTENT_VIEW);
		return super.getAction(context, attributes);
	}
}
