/*
 * Builds a submenu of the distribution configurations valid for every selected object. The first
 * object's valid config names seed a list, which is then intersected with the names valid for each
 * other object. Each name left becomes a menuitem whose action is built by Distribution with the
 * prepare action and that config name.
 */
package com.emc.d2fs.dctm.menu.dynamicmenus;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.distribution.D2DistributionConfig;
import com.emc.d2.api.config.modules.distribution.ID2DistributionConfig;
import com.emc.d2fs.dctm.ui.dynamicactions.actions.Distribution;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuDocumentD2Distribution implements IDynamicMenuItem
{
	public XmlNode getXmlMenuItem(final D2fsContext p_context) throws Exception
	{
		XmlNode result = new XmlNode();
		
		IDfSession 		session = p_context.getSession();
		IDfPersistentObject persistentObject ;
		
		int nbrObject = p_context.getObjectCount();
		
		// With no selection an empty node is returned, not null.
		if(nbrObject == 0)
			return result;
		
		persistentObject = p_context.getFirstObject();
		
		if(persistentObject == null)
			return result;
		
		List<String> tmpConfigNames = D2DistributionConfig.findValidConfigNames(persistentObject);
		List<String> configNames = new ArrayList<String>(tmpConfigNames);

		// This starts at 1 because the first object seeded the list, and null objects are skipped
		// so they leave the intersection as it is; retainAll keeps the first object's order, so
		// [A, B, C] against [C, A] leaves [A, C].
		for(int i=1; i< nbrObject; i++)
		{
			persistentObject = p_context.getObject(i);
			
			if(persistentObject == null)
				continue;
			
			tmpConfigNames = D2DistributionConfig.findValidConfigNames(persistentObject);
			
			configNames.retainAll(tmpConfigNames);
		}
		
		for (int i = 0; i < configNames.size(); i++)
		{
			String configName = configNames.get(i);
			ID2DistributionConfig distConfig = D2DistributionConfig.getInstanceByName(session, configName);

			XmlNode node = result.appendChildNode("menuitem");
			// Ids follow list position: genid_0, genid_1, and so on.
			node.setAttribute("id", "genid_" + i);

			String label = distConfig.getLabelValue(p_context.getSessionLocale());
			
			// An empty localized label falls back to the raw config name.
			if ("".equals(label))
			{
				label = configName;
			}
			node.setAttribute("label", label);
			
			Map<String, Object> attributes = new HashMap<String, Object>();
			attributes.put("action",
					Distribution.PREPARE);
			attributes.put("config_name",
					configName.replaceAll("[\\']", "\\\\'"));
			
			node.setAttribute("action",
					new Distribution().getAction(p_context, attributes));
		}
		
		return result;		
	}
}
