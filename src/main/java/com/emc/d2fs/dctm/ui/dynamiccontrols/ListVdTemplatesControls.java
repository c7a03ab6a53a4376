/*
 * Builds the XML for a required combo box that lists the VD template configurations matching a
 * virtual-document template chosen by the client. The template is resolved from the request
 * parameters: a "template" value is read as a name or as an object id, depending on the template
 * configuration of the context's first object, and an "inheritedId" id is the fallback. The
 * resolved object must be a virtual document or have links. Each matching configuration becomes
 * one option, and lookup failures surface as D2FailureException messages taken from the labels
 * bundle.
 */
package com.emc.d2fs.dctm.ui.dynamiccontrols;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOption;
import com.emc.d2.api.config.modules.template.D2Template;
import com.emc.d2.api.config.modules.template.D2TemplateConfig;
import com.emc.d2.api.config.modules.template.ID2TemplateConfig;
import com.emc.d2.api.config.modules.vdtemplate.D2VDTemplateConfig;
import com.emc.d2.api.config.modules.vdtemplate.ID2VDTemplateConfig;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.exceptions.D2ResultException;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * VD Template List selector.
 *
 */
public final class ListVdTemplatesControls implements IDynamicControls
{
    private static final Logger LOG = LoggerFactory.getLogger(ListVdTemplatesControls.class.getName());

	/* (non-Javadoc)
	 * @see com.emc.d2fs.dctm.ui.dynamiccontrols.IDynamicControls#getXmlControls(com.emc.d2fs.dctm.web.services.D2fsContext, com.emc.common.java.bundles.MultiResourceBundle, java.util.Map)
	 */
    public XmlNode getXmlControls(D2fsContext p_context, MultiResourceBundle p_labelsBundle, Map p_attributes) throws Exception
    {
        // nodes allowing you to retrieve and process the returned values from the client :
        XmlNode l_docbaseProperties = new XmlNode();

        IDfSession l_session = p_context.getSession();
        IDfSysObject l_sysObject = (IDfSysObject) p_context.getFirstObject();
        ParameterParser l_parserParameters = p_context.getParameterParser();

        // Retrieve the VDTemplate selected by the client :
        IDfSysObject l_templateVdObject = null;

        try
        {
            String l_templateName = l_parserParameters.getStringParameter("template", null);

            if (l_templateName != null)
            {
                // The configuration found for the first context object decides how the "template"
                // value is read: as a template name in list-selection mode, otherwise as an object
                // id.
                ID2TemplateConfig l_config = D2TemplateConfig.findValidConfig(l_sysObject);

                if (l_config.isListSelectionMode())
                {
                    l_templateVdObject = (IDfSysObject) D2Template.getInstanceByName(l_session, l_templateName);
                }
                else
                {
                    l_templateVdObject = (IDfSysObject) l_session.getObject(l_parserParameters.getIdParameter("template"));
                }
            }
            else
            {
                String l_inheritedId = l_parserParameters.getStringParameter("inheritedId", null);

                if (l_inheritedId == null)
                {
                    // This D2ResultException is not a DfException, so the catch below does not
                    // wrap it and it leaves the method unchanged.
                    throw new D2ResultException(null);
                }

                l_templateVdObject = (IDfSysObject) l_session.getObject(l_parserParameters.getIdParameter("inheritedId"));
            }
        }
        catch (DfException de)
        {
            // Only DfException from these lookups is logged and turned into the
            // "error_no_template" failure; other exceptions pass through as thrown.
            LOG.error("{}", de);
            throw new D2FailureException(p_labelsBundle.getString("errorTitle"),
                                         p_labelsBundle.getString("error_no_template"));
        }

        // A null lookup is rejected here. A non-virtual document is still accepted when its link
        // count is above zero, so the check fails only when both tests fail.
        if (l_templateVdObject == null ||
            (!l_templateVdObject.isVirtualDocument() && l_templateVdObject.getLinkCount() == 0))
        {
            throw new D2FailureException(p_labelsBundle.getString("errorTitle"),
                                         p_labelsBundle.getString("error_not_vd"));
        }

        // retrieve the templates corresponding to the object :
        List l_listVDConfigTemplates = D2VDTemplateConfig.getInstancesForObject(l_templateVdObject);

        // A null list and an empty list both end in "error_no_templates". The empty case is
        // checked after the combo node is built, but the exception means that node is never
        // returned.
        if (l_listVDConfigTemplates == null)
        {
            throw new D2FailureException(p_labelsBundle.getString("errorTitle"),
                                         p_labelsBundle.getString("error_no_templates"));
        }

        // creating the combo box :
        XmlNode l_node3 = l_docbaseProperties.appendChildNode("combo-std");         // combo
        // The combo is marked required and reinit-enabled, and its id "vdtemplate" names the
        // control in the returned XML.
        l_node3.setAttribute("id", "vdtemplate");
        l_node3.setAttribute("required", true);
        l_node3.setAttribute("reinit_enabled", true);

        XmlNode l_xmlNode;
        ID2VDTemplateConfig l_config;
        String l_label;

        // if there is no template available :
        if (l_listVDConfigTemplates.size() == 0)
        {
            throw new D2FailureException(p_labelsBundle.getString("errorTitle"),
                                         p_labelsBundle.getString("error_no_templates"));
        }

        // adding the templates' options to the combo box :
        for (int i = 0; i < l_listVDConfigTemplates.size(); i++)
        {
            l_config = (ID2VDTemplateConfig) l_listVDConfigTemplates.get(i);
            // The label is looked up by the language code of the session locale, such as "fr" for
            // a French locale, and that locale is read again on each pass.
            l_label = l_config.getLabelValue(DfSessionUtil.getLocale(l_session).getLanguage());

            if (l_label == null)
            {
                l_label = l_config.getObjectName();
            }

            // The option value is always the configuration's object name, and only the shown text
            // varies. For example, a configuration with no label for the session language is shown
            // under its object name.
            l_xmlNode = new XmlOption(l_config.getObjectName(), l_label);

            l_node3.appendXmlNode(l_xmlNode);
        }

        return l_docbaseProperties;
    }
}
