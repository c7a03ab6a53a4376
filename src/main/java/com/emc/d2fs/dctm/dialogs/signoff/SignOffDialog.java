/*
 * Builds and validates a sign-off dialog. buildDialog loads the dialog XML and finds the intention
 * control by id with getMatchingXmlNode. It sets that control's visibility and assistance
 * attributes from request parameters and seeds an object_name default from the first context
 * object. It then lets DialogProcessor produce the dialog and may prefix its title. validDialog
 * hands submission to SignOff.
 */
package com.emc.d2fs.dctm.dialogs.signoff;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.signoff.SignOff;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SignOffDialog extends AbstractDialog implements ID2Dialog {
    private static final Logger LOG = LoggerFactory.getLogger(SignOffDialog.class
            .getName());
    
    /**
     * Request parameter names read by buildDialog to configure the intention control.
     */
    public static String PARAM_INTENTION_ASSISTANCE_TYPE = "intention_assistance_type";
    public static String PARAM_INTENTION_ASSISTANCE_VALUE = "intention_assistance_value";
    public static String PARAM_INTENTION_ASSISTANCE_LOCALE = "intention_assistance_locale";
    public static String PARAM_INTENTION_REQUIRED = "intention_required";
    public static String PARAM_INTENTION_EDITABLE = "intention_editable";
    
    /**
     * Id value that getMatchingXmlNode looks for in the dialog XML.
     */
    public static String DIALOG_CTRL_INTENTION = "signoff_intention";
    
    @Override
    public XmlNode buildDialog(final D2fsContext context,
            final List<Attribute> attributes) throws Exception {
        XmlNode result = null;
        
        ParameterParser parser = context.getParameterParser();
        XmlNode configDialog = XmlUtil.loadFromURL(context.getXmlDialogFile()).getRootXmlNode();
        
        // Null when no node carries this id; all intention settings below are then skipped.
        XmlNode ctrlIntention = getMatchingXmlNode(configDialog, "id", DIALOG_CTRL_INTENTION);
        
        String assistanceType = parser.getStringParameter(PARAM_INTENTION_ASSISTANCE_TYPE, "");
        String assistanceValue = parser.getStringParameter(PARAM_INTENTION_ASSISTANCE_VALUE, "");
        // Locale falls back to "auto", while required and editable fall back to false when the
        // parameters are absent.
        String assistanceLocale = parser.getStringParameter(PARAM_INTENTION_ASSISTANCE_LOCALE, "auto");
        boolean isRequired = parser.getBooleanParameter(PARAM_INTENTION_REQUIRED, false);
        boolean isEditable = parser.getBooleanParameter(PARAM_INTENTION_EDITABLE, false);
        
        // Both type and value must be non-empty, e.g. type "list" with an empty value leaves the
        // control hidden.
        boolean isVisible = assistanceType.length() > 0 && assistanceValue.length() > 0;
        
        if (ctrlIntention != null) {
        	ctrlIntention.setAttribute("condition_visible", isVisible);
	        if (isVisible) {
	        	ctrlIntention.setAttribute("assistance_type", assistanceType);
	        	// Attribute names are built from the type, so type "dql" writes "assistance_dql"
	        	// and "assistance_dql_locale".
	        	ctrlIntention.setAttribute("assistance_".concat(assistanceType), assistanceValue);
	        	ctrlIntention.setAttribute("assistance_".concat(assistanceType).concat("_locale"), assistanceLocale);
	        	ctrlIntention.setAttribute("required", isRequired);
    	        if (isEditable) {
    	            // Editable mode changes the element name itself, e.g. a control named "X"
    	            // becomes "X-editable".
    	            ctrlIntention.setName(ctrlIntention.getName() + "-editable");
    	        }
	        }
        }
        
       

        Map<String, String> defaultValues = new HashMap<String, String>();
        IDfPersistentObject persistentObject = context.getFirstObject();

        // Queue items give their task subject and other sysobjects their object name; any other
        // object, or null, leaves no default.
        if ((persistentObject != null) &&
                (persistentObject instanceof IDfQueueItem))
        {
            defaultValues.put("object_name", (((IDfQueueItem) persistentObject).getTaskSubject()));
        }
        else if ((persistentObject != null) &&
                (persistentObject instanceof IDfSysObject))
        {
            defaultValues.put("object_name", (((IDfSysObject) persistentObject).getObjectName()));
        }

        DialogProcessor dialogProcessor = new DialogProcessor(context,
                configDialog);
        dialogProcessor.setLabelsBundle(context.getDialogBundle());
        dialogProcessor.setDefaultValues(defaultValues);

        result = dialogProcessor.getDialog();

        // An empty or missing prefix keeps the label unchanged.
        String dialogTitlePrefix = parser.getStringParameter("dialog_title_prefix", "");
        
        if (!StringUtil.isNullOrEmpty(dialogTitlePrefix)) {
        	// Prefix "Approve" on label "Sign" gives "Approve - Sign".
        	result.setAttribute("label", dialogTitlePrefix + " - " + result.getAttribute("label"));
        }
        
        return result;
    }
    
    /**
     * Depth-first pre-order search that tests a node before its children and returns the first
     * match. It returns null for a null node, when nothing matches, or after any exception, which
     * is logged.
     */
    static public XmlNode getMatchingXmlNode(XmlNode nodeXML, String sAttribute, String sValue)
    {
    	XmlNode node = null;
    	
    	try
    	{
	    	if (nodeXML == null) return null;
	    	
	    	if (nodeXML.hasAttribute(sAttribute) && sValue.equals(nodeXML.getStringAttribute(sAttribute)))
	    	{
	    		node = nodeXML;
	    	}
	    	else
	    	{
	    		if (!nodeXML.hasChildNodes())
	    		{
	    			node = null;
	    		}
	    		else
	    		{
					List<XmlNode> childs = nodeXML.getChildNodes();
					
					// A null child list is treated as no children.
					for (int i = 0; (childs != null) && (i < childs.size()); i++)
					{
						XmlNode nodeRecursive = getMatchingXmlNode(childs.get(i), sAttribute, sValue);
						
						if (nodeRecursive != null)
						{
							node =  nodeRecursive;
							break;
						}
					}
	    		}
	    	}
    	}
    	catch (Exception e)
    	{
    		LOG.error("{}",e);
    		node = null;
    	}
    	
    	return node;
    }

    @Override
    public XmlNode validDialog(final D2fsContext context) throws Exception {
        // Validation is delegated to SignOff, and its XML result is returned unchanged.
        return new SignOff().process(context);
    }
}
