/*
 * Builds the taxonomy export dialog and answers its validation. buildDialog passes the
 * value_number request parameter to the base dialog builder and enlarges the form when the request
 * flags a big taxonomy. validDialog returns a success root that echoes the pressed button's id
 * back to the client.
 */
package com.emc.d2fs.dctm.dialogs.taxonomy;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExportTaxonomyDialog extends AbstractDialog implements ID2Dialog {

   public static final String PARAM_MODE = "mode";

   public ExportTaxonomyDialog() {
      super();
   }
   public XmlNode buildDialog(D2fsContext context, List<Attribute> attrs) throws Exception {
      XmlNode result = null;
      Map<String, Object> data = new HashMap<String, Object>();
      
      //retrieve the number of values
      data.put("value_number", context.getParameterParser().getStringParameter("value_number"));      
 
      result = super.buildDialog(context, data);
      context.getParameterParser();
      // The flag defaults to false, so a request without IsABigTaxonomy keeps the base dialog's
      // height.
      boolean IsABigTaxonomy = context.getParameterParser().getBooleanParameter("IsABigTaxonomy", false);
      if(IsABigTaxonomy){
         //change the size of the form to display the new option
         result.setAttribute("height", 350);
      }
      
      return result;
   }

   @Override
	public XmlNode validDialog(D2fsContext context) throws Exception {
      XmlNode root = XmlFactory.getRootSuccess();
      ParameterParser pp = context.getParameterParser();
      // A missing buttonId becomes an empty attribute rather than null, and super.validDialog is
      // not called here.
      root.setAttribute("buttonId", pp.getStringParameter("buttonId", ""));
      return root;
	}
}
