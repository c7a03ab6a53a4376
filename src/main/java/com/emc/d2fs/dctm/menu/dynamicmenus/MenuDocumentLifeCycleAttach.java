/*
 * Lists every dm_policy in the repository as a menu item, read with one DQL query. Only policies
 * whose r_definition_state is 2 get an attach action built by DctmLifecycle from the operation
 * name and policy id; all others are shown but disabled. The result collection is closed in a
 * finally block, even when reading fails.
 */
package com.emc.d2fs.dctm.menu.dynamicmenus;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.ui.dynamicactions.lifecycles.DctmLifecycle;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.HashMap;
import java.util.Map;

/**
 * <p> Builds the items of the "Attach Lifecycle" menu. </p>
 */		
public final class MenuDocumentLifeCycleAttach implements IDynamicMenuItem
{
	/**
	 * {@inheritDoc}
	 */	
	@Override
    public XmlNode getXmlMenuItem(D2fsContext p_context) throws Exception
	{
	    XmlNode result = new XmlNode();
		
		// order by 1 sorts on upper(object_name), so items come out in case-insensitive name
		// order; that column is not read.
		final String 	query_name = "select upper(object_name), r_object_id, object_name, r_definition_state, subject from dm_policy order by 1";
	 	IDfSession 		session = p_context.getSession();
	 	IDfQuery		query =  new DfQuery();
	 	IDfCollection 	col = null;
	 	int 			count = 0;
	 	
		try
		{
			query.setDQL(query_name);
			col = query.execute(session, IDfQuery.DF_READ_QUERY);	
			
			while (col.next())
			{
				//get lifecycle rObjectId attribute 
				String id = col.getString(DfDocbaseConstants.R_OBJECT_ID);
				//get lifecycle object_name attribute
				String code = col.getString(DfDocbaseConstants.OBJECT_NAME);

				XmlNode node = result.appendChildNode("menuitem");

				// count rises for every row, disabled ones included, so ids stay contiguous.
				node.setAttribute("id","genid_" + count++);
				node.setAttribute("label", code);
				// The policy's subject is shown as the item's status.
				node.setAttribute("status", col.getString("subject"));
				
				final int r_definition_state = col.getInt("r_definition_state");
				
				// only policies in definition state 2 can be attached
				if(r_definition_state == 2)
				{
					Map<String, Object> 	attributes = new HashMap<String, Object>();
					attributes.put("operation", "attach");
					attributes.put("policyId", id);
					
					node.setAttribute("action",new DctmLifecycle().getAction(p_context, attributes));
				}
				else
				{
					// Disabled items carry no action attribute.
					node.setAttribute("disabled", true);
				}
			}
		}
		finally
		{
			// Skipped when execute threw before col was set.
			if (col != null)
				col.close();
		}
	

		return result;
	}
}
