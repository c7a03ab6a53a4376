/*
 * Builds the parameter string for a generic execute action, whose channel event is always the
 * execute event. The mode, type and action attributes are dropped when null or empty. All other
 * attributes, including service and method, go to Parameters unchanged.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.actions;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

public class Generic implements IDynamicAction
{
	final static public String SERVICE = "eService";
	final static public String METHOD = "eMethod";
	final static public String MODE = "eMode";
	final static public String TYPE = "rType";
	/**
	 * This constant hides IDynamicAction.ACTION inside this class, so the checks below look for
	 * the key rAction.
	 */
	final static public String ACTION = "rAction";

	final static protected String PARAMS = CHANNEL_EVENT + "==" + X3PubSubEvents.D2_ACTION_EXECUTE.toString();

	public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception
	{
		// A null map skips all three checks and is passed to Parameters as is.
		if(attributes  != null &&
		   attributes.containsKey(MODE) &&
		   StringUtil.isNullOrEmpty((String)attributes.get(MODE)))
		{
			attributes.remove(MODE);
		}
		if(attributes  != null &&
		   attributes.containsKey(TYPE) &&
		   StringUtil.isNullOrEmpty((String)attributes.get(TYPE)))
		{
			attributes.remove(TYPE);
		}
		if(attributes  != null &&
		   attributes.containsKey(ACTION) &&
		   StringUtil.isNullOrEmpty((String)attributes.get(ACTION)))
		{
			attributes.remove(ACTION);
		}

		return new Parameters(PARAMS, attributes).toString();
	}
}
