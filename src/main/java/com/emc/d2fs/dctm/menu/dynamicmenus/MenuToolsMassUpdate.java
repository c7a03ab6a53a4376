/*
 * Builds the mass update menu from every d2_mass_update_config object that the session user is
 * allowed to see. Each row's config object is loaded in the session, filtered by isDisplayed, and
 * stored as a label and config name pair. The pairs are then sorted case-insensitively by label
 * and turned into menu items whose action string MassUpdate builds from the config name. The query
 * collection is closed in a finally block.
 */
package com.emc.d2fs.dctm.menu.dynamicmenus;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.massupdate.ID2MassUpdateConfig;
import com.emc.d2fs.dctm.ui.dynamicactions.actions.MassUpdate;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuToolsMassUpdate implements IDynamicMenuItem
{
	@Override
    public XmlNode getXmlMenuItem(final D2fsContext p_context) throws Exception
	{
		XmlNode result = new XmlNode();
		
		 // The query's ordering is replaced later by the label sort.
		 final String 	query_name = "select r_object_id, object_name from d2_mass_update_config order by 1";
		 IDfSession 		session = p_context.getSession();
		 IDfQuery query = new DfQuery();
		 IDfCollection col;
		 
		 col = null;

		try
		{
			query.setDQL(query_name);
			col = query.execute(session, IDfQuery.DF_READ_QUERY);

			// Collect <label, configName> pairs for the mass update
			// operations displayed to the current user
			final List<String[]> menuItems = new ArrayList<String[]>();

			IDfId operationId = null;
			String operationName = null;
			ID2MassUpdateConfig massUpdateConfig = null;

			while (col.next())
			{
				operationId = col.getId("r_object_id");
				operationName = col.getString("object_name");

				/* load D2 config Java object from Id */
				massUpdateConfig = (ID2MassUpdateConfig) session.getObject(operationId);

				/* add in menu items if current user is concerned */
				String locale = p_context.getLocale();
				// Visibility is checked against the user returned by session.getUser(null).
				boolean displayed = massUpdateConfig.isDisplayed(session.getUser(null));
				if (displayed)
				{
					String label = massUpdateConfig.getLabelValue(locale);
					
					// A missing or empty localized label falls back to the object name.
					if ((label == null) || (label.length() == 0))
					{
						label = operationName;
					}
					String[] menuItem = new String[2];
					menuItem[0] = label;
					menuItem[1] = operationName;
					menuItems.add(menuItem);
				}
			}
			
			Comparator<String[]> comparator = new Comparator<String[]>(){
				@Override
				public int compare(String[] o1, String[] o2) {
					// Compares lowercased labels, so "Alpha", "beta", "Gamma" keep that order
					// rather than putting "Gamma" before "beta".
					return o1[0].toLowerCase().compareTo(o2[0].toLowerCase());
				}
			};
			
			// Collections.sort is stable, so pairs with equal labels keep the query's order.
			Collections.sort(menuItems, comparator);
			
			int count = 0;
			for (String[] menuItem : menuItems) {
				XmlNode node = result.appendChildNode("menuitem");
				// Ids are given after sorting, so they run from genid_0 in display order.
				node.setAttribute("id", "genid_" + count++);
				node.setAttribute("label", menuItem[0]);

				Map<String, Object> attributes = new HashMap<String, Object>();
				attributes.put("action",
						MassUpdate.MASS_UPDATE);
				// Single quotes in the name are prefixed with a backslash.
				attributes.put("config_name", menuItem[1].replaceAll(
						"[\\']", "\\\\'"));
				
				node.setAttribute("action",
						new MassUpdate().getAction(p_context, attributes));
			}
		}
		finally
		{
			// Reached only after col is set, so a failed execute skips the close.
			if (col != null)
				col.close();
		}

		return result;
	}
}
