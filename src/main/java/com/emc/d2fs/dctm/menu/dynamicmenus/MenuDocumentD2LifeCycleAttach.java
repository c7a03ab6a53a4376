/*
 * Builds a submenu of the lifecycle entry states applicable to the first selected object, ignoring
 * any other selected objects. Each state name becomes one menuitem whose action is built by
 * D2Lifecycle with the start operation and that target state.
 */
package com.emc.d2fs.dctm.menu.dynamicmenus;

import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.lifecycle.D2LifecycleManager;
import com.emc.d2fs.dctm.ui.dynamicactions.lifecycles.D2Lifecycle;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MenuDocumentD2LifeCycleAttach implements IDynamicMenuItem
{
	public XmlNode getXmlMenuItem(D2fsContext p_context) throws Exception
	{
	    XmlNode result = new XmlNode();
		
		IDfSysObject sysObject = (IDfSysObject) p_context.getFirstObject();
		
		// An empty node is returned when there is no first object.
		if(sysObject == null)
			return result;
		
		D2LifecycleManager manager = new D2LifecycleManager(sysObject);
		
		List<String> entries = manager.getApplicableEntryStateNames(sysObject);
		
		int size = entries.size();

		for (int i = 0; i < size; i++)
		{
			String stateName = entries.get(i);
			XmlNode node = result.appendChildNode("menuitem");
			
			node.setAttribute("id","genid_" + i);
			node.setAttribute("label", stateName);
			// The state name is used as both the visible label and the status value.
			node.setAttribute("status", stateName);
						
			Map<String, Object> attributes = new HashMap<String, Object>();
			attributes.put("operation", "start");
			// Single quotes are backslash-escaped as in the distribution menu, so a'b becomes
			// a\'b.
			attributes.put("targetState", stateName.replaceAll("[\\']", "\\\\'"));
			
			node.setAttribute("action",new D2Lifecycle().getAction(p_context, attributes));
		}

		return result;
	}
}
