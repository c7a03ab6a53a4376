/*
 * Offers a launch-workflow menu item for each workflow configuration that applies to every
 * selected object. Each label is the localized label, falling back to the subject and then the
 * object name. The action string comes from WorkflowManagement, given the launch action and the
 * configuration name.
 */
package com.emc.d2fs.dctm.menu.dynamicmenus;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2fs.dctm.ui.dynamicactions.workflows.WorkflowManagement;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MenuDocumentD2Workflow implements IDynamicMenuItem 
{

	
	/**
	 * {@inheritDoc}
	 */
	@Override
    public XmlNode  getXmlMenuItem(D2fsContext p_context) throws Exception
	{
	    XmlNode  			 result 					= new XmlNode();
		List<ID2WorkflowConfig> listConfig 				= null;
		
		int 					nbrObject					= p_context.getObjectCount();
		
		// With no selection, an empty node is returned without any configuration lookup.
		if(nbrObject == 0)
			return result;
		
		// keep only the workflow configurations shared by all selected objects
		listConfig = D2WorkflowConfig.getInstancesForObject(p_context.getObject(0));
		
		for(int i=1; i<nbrObject; i++)
		{
			List<ID2WorkflowConfig> listConfigTmp = D2WorkflowConfig.getInstancesForObject(p_context.getObject(i));
			
			List<ID2WorkflowConfig> listTmp = new ArrayList<ID2WorkflowConfig>(); 
			
			for(int j=0; j<listConfigTmp.size(); j++)
			{
				// contains compares with equals, so only configurations found in both lists
				// survive.
				if(listConfig.contains(listConfigTmp.get(j)))
					listTmp.add(listConfigTmp.get(j));
			}
			
			// The kept list follows the current object's order, so the final order is that of the
			// last object's list.
			listConfig = listTmp;
		}
		
		for(int i=0; i< listConfig.size(); i++)
		{
			ID2WorkflowConfig 		config 		= listConfig.get(i);
			String 					sLabel 		= config.getLabel(p_context.getSessionLocale());
			
			if((sLabel == null)||(sLabel.length()==0))
				sLabel = config.getSubject();
			
			if(sLabel.length()==0)
				sLabel = config.getObjectName();
	
			XmlNode node = result.appendChildNode("menuitem");
				
			node.setAttribute("id","genid_" + i);
			node.setAttribute("label", sLabel);
			
			Map<String, Object> attributes = new HashMap<String, Object>();
			attributes.put("action", WorkflowManagement.LAUNCH_WORKFLOW);
			// Single quotes in the name are prefixed with a backslash.
			attributes.put("config", config.getObjectName().replaceAll("[\\']", "\\\\'"));
			
			node.setAttribute("action",new WorkflowManagement().getAction(p_context, attributes));
		}
		
		return result;
	}	

}
