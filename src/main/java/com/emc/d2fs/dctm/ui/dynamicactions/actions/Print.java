/*
 * Builds a print action string from Checkout's inherited PARAMS prefix followed by the content
 * print event. Every attribute is passed to Parameters without filtering or removal.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.actions;

import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

public class Print extends Checkout implements IDynamicAction
{
	public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception
	{
		return new Parameters(PARAMS + X3PubSubEvents.D2_ACTION_CONTENT_PRINT.toString(), attributes).toString();
	}
}
