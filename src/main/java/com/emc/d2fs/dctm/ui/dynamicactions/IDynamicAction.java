package com.emc.d2fs.dctm.ui.dynamicactions;

import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public interface IDynamicAction
{
	final static String CLASS = "class";
	final static String POSITION = "pos";
	final static String ACTION = "action";
	final static String CHANNEL_EVENT = "CHANNEL_EVENT";

	/**
	 * Creates action string based on action context and instance arguments
	 * @param context - action context
	 * @param attributes - action creation attributes
	 * @return dynamic action identifier
	 * @throws Exception
	 */
	public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception;
}
