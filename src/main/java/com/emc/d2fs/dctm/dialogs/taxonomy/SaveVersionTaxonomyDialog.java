/*
 * Builds the dialog for saving a new version of a taxonomy, looked up by the object_name request
 * parameter. When an archive exists under that name, its version labels other than CURRENT are
 * joined with spaces and is_new is false. Otherwise a localized not_versioned text is shown and
 * is_new is true. The collected values and the archive, which may be null, go to the base builder
 * with the dialog XML file and bundle.
 */
package com.emc.d2fs.dctm.dialogs.taxonomy;

import com.seldevia.fc.common.DfDocbaseConstants;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.taxonomy.D2TaxonomyArchive;
import com.emc.d2.api.config.taxonomy.ID2TaxonomyArchive;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveVersionTaxonomyDialog extends AbstractDialog implements ID2Dialog {

   private static final String VERSION_SEPARATOR = " ";
   
   
    public SaveVersionTaxonomyDialog() {
	  	super();
    }
    
	public XmlNode buildDialog(D2fsContext context, List<Attribute> attrs) throws Exception {

		XmlNode result = XmlFactory.getRootDialog();		
		Map<String, Object> data = new HashMap<String, Object>();

		//initialize the bundle
		MultiResourceBundle bundle = context.getDialogBundle();       
		
		//get parameters
		ParameterParser pp = context.getParameterParser();
		String objectName = pp.getStringParameter(DfDocbaseConstants.OBJECT_NAME);
		
		//Retrieve the taxonomy archive from object name
		ID2TaxonomyArchive taxonomy = null;
		// Without an object_name, data stays empty and a null archive goes to the base builder.
		if ( objectName != null ) {
			//set the taxonomy name
			data.put(DfDocbaseConstants.OBJECT_NAME, objectName);
			taxonomy = D2TaxonomyArchive.getInstanceByTaxonomyName(context.getSession(), objectName);
   						
			if (taxonomy != null ) {
				
				//set the object name on the archive
				taxonomy.setObjectName(objectName);
				
				//work on the r_version_label
				StringBuilder sbVersion = new StringBuilder();
				// Labels are joined by position. For CURRENT, 1.0, draft, the loop skips index 0,
				// appends 1.0 plus a separator because 1 is below 2, then appends draft with no
				// separator, giving "1.0 draft".
				for(int i=0; i < taxonomy.getVersionLabelCount(); i++){
					//add the label to the versions if it is not the current one
					if(!DfDocbaseConstants.CURRENT.equals(taxonomy.getVersionLabel(i))){
						sbVersion.append(taxonomy.getVersionLabel(i));
						if(i < taxonomy.getVersionLabelCount()-1){
							sbVersion.append(SaveVersionTaxonomyDialog.VERSION_SEPARATOR);
						}
					}
				}
				
				data.put("r_version_label", sbVersion.toString());				
				data.put("is_new", "false");
			}else{
				//not versioned taxonomy 
				data.put("r_version_label", bundle.getString("not_versioned"));
				data.put("is_new", "true");
			}
		} 
		
		URL dialogFile = context.getXmlDialogFile();
		MultiResourceBundle messages = context.getDialogBundle();
    
		result = super.buildDialog(context, dialogFile, messages, taxonomy, data);
       
		return result;
    
	}
}
