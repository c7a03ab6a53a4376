/*
 * Builds one menu item per next lifecycle state of the first selected object, asking
 * D2LifecycleManager for each state's labels, confirmations, dialogs, action, event and type. Each
 * item's action string comes from D2Lifecycle, given a map of those values. Only confirmation
 * messages are gathered from every selected object; all other values come from object 0 alone.
 */
package com.emc.d2fs.dctm.menu.dynamicmenus;

import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.lifecycle.D2LifecycleManager;
import com.emc.d2fs.dctm.ui.dynamicactions.lifecycles.D2Lifecycle;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MenuDocumentD2LifeCycleNextStates implements IDynamicMenuItem
{
	public XmlNode getXmlMenuItem(D2fsContext p_context) throws Exception
	{
	    XmlNode result = new XmlNode();
		
		IDfSysObject 			sysObject = (IDfSysObject) p_context.getFirstObject();
		D2LifecycleManager 		manager = new D2LifecycleManager(sysObject);

		if(manager != null)
		{
			List<String> nextStates = manager.getNextStateNames(sysObject);

			for(int i = 0; i < nextStates.size(); i++)
			{
				List<String> listLabels = manager.getNextStateLabels(sysObject, nextStates.get(i));
				
				// States with an empty label list get no menu item.
				if ((listLabels != null) && (listLabels.size() == 0))	continue;
				
				String label = ArrayUtil.join(listLabels, "");
				
				// A state whose labels join to blank text is skipped too, e.g. labels [" ", ""]
				// join to " ", which trims to empty.
				if(label == null || label.trim().length() == 0)	continue;
				
				// The labels are joined again with " / " for display, e.g. ["Approve", "Valider"]
				// gives "Approve / Valider".
				label = ArrayUtil.join(listLabels, " / ");
				
				List<String> listConfirms = manager.getNextStateConfirmations(sysObject, nextStates.get(i));
				String confirmation = ArrayUtil.join(listConfirms, "¬");
				
				List<String> listDialogs = manager.getNextStateDialogs(sysObject, nextStates.get(i));
				String dialog = ArrayUtil.join(listDialogs, "¬");
				
				// Starts at 1 because object 0's confirmations are already in confirmation; with
				// three objects the result is "c0¦c1¦c2", each part itself joined with "¬".
				for(int j=1; j < p_context.getObjectCount(); j++)
				{
					IDfSysObject otherObject = (IDfSysObject) p_context.getObject(j);
					listConfirms = manager.getNextStateConfirmations(otherObject, nextStates.get(i));
					confirmation += "¦" + ArrayUtil.join(listConfirms, "¬");
				}			
				
				String action = manager.getNextStateAction(sysObject, nextStates.get(i));
				String event = manager.getNextStateEvent(sysObject, nextStates.get(i));
				
				String type = manager.getNextStateType(sysObject, nextStates.get(i));
				
				XmlNode node = result.appendChildNode("menuitem");
				
				// The id uses the index into nextStates, so skipped states leave gaps such as
				// genid_0, genid_2.
				node.setAttribute("id","genid_" + i);
				node.setAttribute("label", label);
				node.setAttribute("status", nextStates.get(i));
							
				Map<String, Object> attributes = new HashMap<String, Object>();
				attributes.put("operation", type);
				// Each single quote is prefixed with a backslash.
				attributes.put("targetState", nextStates.get(i).replaceAll("[\\']", "\\\\'"));
				// Lists the map keys, separated by "¬".
				attributes.put("DIALOG_LIST_PARAM", "operation" + "¬" + "targetState" + "¬" + "confirmMessage" + "¬" + "dialog" + "¬" + "action" + "¬" + "event");
				attributes.put("confirmMessage", confirmation.replaceAll("[\\']", "\\\\'"));
				attributes.put("dialog", dialog);
				attributes.put("action", action);
				attributes.put("event", event);
				
				node.setAttribute("action",new D2Lifecycle().getAction(p_context, attributes));
			}
		}
		
		return result;
	}
}
