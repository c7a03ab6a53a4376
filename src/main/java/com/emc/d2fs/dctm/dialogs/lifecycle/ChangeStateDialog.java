/*
 * Builds the XML for a lifecycle change-state dialog. It loads the property config named by the
 * request's dialog_lifecycle parameter and tags that XML with a dialog id and the config name. It
 * then configures a DialogProcessor with the first object in the context, the label bundles and an
 * immutability check, and returns the processor's dialog.
 */
package com.emc.d2fs.dctm.dialogs.lifecycle;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.property.ID2PropertyConfig;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChangeStateDialog extends AbstractDialog implements ID2Dialog {

	/**
	 * Request parameter holding the name of the property config that lays out this dialog.
	 */
	public static final String PARAM_DIALOG_LIFECYCLE = "dialog_lifecycle";
	
	private static final Logger LOG                         = LoggerFactory.getLogger(ChangeStateDialog.class.getName());
	
	@Override
	public XmlNode buildDialog(D2fsContext context, List<Attribute> attributes) throws Exception {
		IDfSession session = context.getSession();
		ParameterParser parameterParser = context.getParameterParser();
		// Only the first object in the context is used; its r_object_type picks the Documentum
		// labels set further down.
		IDfPersistentObject persistentObject = context.getFirstObject();
		String objectType = persistentObject.getString( "r_object_type" );
		
		// *************** GET D2PropertyConfig ********************
        String propertyConfigName = parameterParser.getStringParameter(PARAM_DIALOG_LIFECYCLE, "");
        ID2PropertyConfig propertyConfig = D2PropertyConfig.getInstanceByName(session, propertyConfigName);
        // This XML is changed in place by the setAttribute calls below before it reaches the
        // processor.
        XmlNode xmlConfigDialog = propertyConfig.getXmlContent();
        // add the id for the property dialog
        xmlConfigDialog.setAttribute( "id", "ChangeStateDialog" );
        LOG.info("== CONFIG =====================================================");
        // Logged before d2_property_config is added, so the logged XML shows the id but not the
        // config name.
        LOG.info(xmlConfigDialog.toString(true));
        
        // add the property_config name
        xmlConfigDialog.setAttribute( "d2_property_config", propertyConfigName );
        // The processor gets the already tagged XML, so both added attributes are present when the
        // dialog is built.
        DialogProcessor dialogProcessor = new DialogProcessor( context, xmlConfigDialog );
        
        // ************** SET LABEL **********************
        MultiResourceBundle labelsBundle = context.getDialogBundle() ;
        dialogProcessor.setLabelsBundle( labelsBundle );
        
        // ************** SET OBJECT *********************
        dialogProcessor.setObject( persistentObject );
        
        // ************** SET LABELS DCTM ****************
        dialogProcessor.setDctmLabelsBundle( objectType );
        
        // ************** CHECK IMMUTABLE ************************
        dialogProcessor.checkImmutable( true );
        
        // ------------- BUILD DIALOG ------------------
        XmlNode result = dialogProcessor.getDialog();
        // Only a separator line is logged; the result XML itself is not written out.
        LOG.info("== RESULT =====================================================");
		return result;
	}

}
