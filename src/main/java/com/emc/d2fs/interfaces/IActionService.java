package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.util.List;

public interface IActionService extends ID2fsService{

	/**
	 * Executes a plugin object based on the event attributes
	 * 
	 * @param context The execution context
	 * @param eventAttributes Arguments of the event
	 * 
	 * @return List<Attribute> a list of JAXB Attribute objects
	 */
	public List<Attribute> handlePluginAction(Context context, List<Attribute> eventAttributes) throws Exception;

}
