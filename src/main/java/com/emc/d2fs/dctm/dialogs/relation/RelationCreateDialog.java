/*
 * Handles submission of a relation-creation dialog by reading request parameters, asking
 * D2RelationService to create a relation between the current object and a target, and adding the
 * returned id to the base dialog's result with a locate flag.
 */
package com.emc.d2fs.dctm.dialogs.relation;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.relation.D2RelationService;

public class RelationCreateDialog extends AbstractDialog implements ID2Dialog{
	
	@Override
	public XmlNode validDialog(D2fsContext context) throws Exception {
		XmlNode result = super.validDialog(context);
		ParameterParser parameterParser = context.getParameterParser();
		 String id = parameterParser.getStringParameter("id");
					// When no id parameter is sent, the context's first id is used instead.
					if (id==null){
						id = context.getFirstId().getId();
					}
					  String description = parameterParser.getStringParameter("description", "");
					  String relationName = parameterParser.getStringParameter("relation_type");
					  boolean reverseRelation = parameterParser.getBooleanParameter("reverse_relation",false);
					  String relationTarget = parameterParser.getStringParameter("relation_target");
					  D2RelationService service= new D2RelationService();
					  
					  // With reverse_relation true, the two ids swap places, so the target fills
					  // the first id argument and the current object the second.
					  String objectId= service.createRelation(context, relationName, "relation", reverseRelation?id:relationTarget, reverseRelation?relationTarget:id, description);
					  // A null result leaves the base result without id or locate attributes.
					  if (objectId!=null){
						  result.setAttribute("id",objectId);
						  result.setAttribute("locate",true);
					  }
		return result;
	}

}
