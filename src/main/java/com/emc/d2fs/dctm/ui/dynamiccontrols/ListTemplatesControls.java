/*
 * Builds the template chooser controls for the context's first object, using the valid template
 * configuration found for that object. The result is a node holding an optional "no_content"
 * boolean and a required "template" combo. In list-selection mode each configured template is kept
 * if it has no condition or if a DQL qualification shows the object meets that condition.
 * Otherwise the configured query is run and its rows become the options. When the choice is empty
 * or has only one answer, no controls are returned: the method throws a D2ResultException carrying
 * the single name or id (or null), or a D2FailureException.
 */
package com.emc.d2fs.dctm.ui.dynamiccontrols;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOption;
import com.emc.d2.api.config.modules.template.D2TemplateConfig;
import com.emc.d2.api.config.modules.template.ID2TemplateConfig;
import com.emc.d2.api.utils.D2Util;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.exceptions.D2ResultException;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;

import java.util.Map;

/**
 * Template List selector.
 *
 */
public final class ListTemplatesControls implements IDynamicControls
{
	/* (non-Javadoc)
	 * @see com.emc.d2fs.dctm.ui.dynamiccontrols.IDynamicControls#getXmlControls(com.emc.d2fs.dctm.web.services.D2fsContext, com.emc.common.java.bundles.MultiResourceBundle, java.util.Map)
	 */
    public XmlNode getXmlControls(D2fsContext p_context, MultiResourceBundle p_labelsBundle, Map p_attributes) throws Exception
    {
        XmlNode l_docbaseProperties = new XmlNode();

        IDfSession l_session = p_context.getSession();
        IDfSysObject l_sysObject = (IDfSysObject) p_context.getFirstObject();

        // Folders take no template, so the method ends at once with an empty result; a null object
        // fails this instanceof test and reaches the next check.
        if (l_sysObject instanceof IDfFolder)
        {
            throw new D2ResultException(null);
        }

        // With no object, a configuration consistency warning is raised, with the localized
        // "template" label as its only argument.
        if (l_sysObject == null)
        {
            String[] l_args = new String[1];

            l_args[0] = p_labelsBundle.getString("template", "template");

            D2fsExceptionManager.throwD2WarningException(p_context, "ConfigurationConsistencyException", l_args);
        }

        // Find the valid config :
        ID2TemplateConfig l_config = D2TemplateConfig.findValidConfig(l_sysObject);

        // Without a matching configuration there is nothing to offer, so the result is null.
        if (l_config == null)
        {
            throw new D2ResultException(null);
        }

        boolean l_isNoContentAuthorized = l_config.isNoContentAuthorized();

        // The "no_content" checkbox appears only when the configuration allows creating without
        // content.
        if (l_isNoContentAuthorized)
        {
            XmlNode l_node2 = l_docbaseProperties.appendChildNode("boolean");
            l_node2.setAttribute("id", "no_content");
        }

        XmlNode l_node3 = l_docbaseProperties.appendChildNode("combo-std");
        l_node3.setAttribute("id", "template");
        l_node3.setAttribute("required", true);
        // The combo stays enabled only while "no_content" is unchecked, or absent.
        l_node3.setAttribute("condition_enabled", "getValue(no_content).equals('false')");
        l_node3.setAttribute("reinit_enabled", true);

        if (l_config.isListSelectionMode())
        {
            int l_templateCount = l_config.getTemplateCount();

            // With no templates configured, a no-content creation can still go ahead with a null
            // result; otherwise the setup is reported as incoherent.
            if (l_templateCount == 0)
            {
                if (l_isNoContentAuthorized)
                {
                    throw new D2ResultException(null);
                }
                else
                {
                    String l_errorMessage = p_labelsBundle.getString("error_coherent");
                    throw new D2FailureException("Error", l_errorMessage);
                }
            }

            StringBuilder l_query = new StringBuilder();

            // One template and content required: there is no choice to show, so the template is
            // either picked outright or checked against the object.
            if (l_templateCount == 1 && !l_isNoContentAuthorized)
            {
                String l_templateCondition = l_config.getTemplateCondition(0);

                if (l_templateCondition == null
                        || l_templateCondition.length() == 0)
                {
                    // A template without a condition applies to any object, so its name is
                    // returned at once.
                    throw new D2ResultException(l_config.getTemplateName(0));
                }

                // The qualification has the form "<type> where <condition> and r_object_id
                // ='<id>'", for example "dm_document where a_status='draft' and r_object_id
                // ='<id>'". It returns the object's own id only if the object meets the condition.
                l_query.append(l_sysObject.getTypeName());
                l_query.append(" where ");
                l_query.append(l_templateCondition);
                l_query.append(" and r_object_id ='");
                l_query.append(l_sysObject.getObjectId());
                l_query.append("'");

                try
                {
                    IDfId l_id = l_session.getIdByQualification(l_query.toString());

                    if (l_id.equals(l_sysObject.getObjectId()))
                    {
                        throw new D2ResultException(l_config.getTemplateName(0));
                    }
                    else
                    {
                        throw new D2FailureException("Error", p_labelsBundle.getString("error_coherent"));
                    }
                }
                catch (DfException de)
                {
                    // A DQL error in the condition is reported the same way as a non-matching
                    // template.
                    throw new D2FailureException("Error", p_labelsBundle.getString("error_coherent"));
                }
            }
            else
            {
                int l_count = 0;
                XmlNode l_xmlNode;
                IDfId l_id;
                String l_templateCondition;
                String l_templateName;
                // Keeps the index of the last accepted template, so that a lone match can be
                // returned by name.
                int l_lastIndex = -1;

                for (int i = 0; i < l_templateCount; i++)
                {
                    l_templateName = l_config.getTemplateName(i);
                    l_templateCondition = l_config.getTemplateCondition(i);
                    l_xmlNode = new XmlOption(l_templateName);

                    // Templates without a condition are always offered.
                    if (l_templateCondition == null
                            || l_templateCondition.length() == 0)
                    {
                        l_node3.appendXmlNode(l_xmlNode);

                        l_lastIndex = i;
                        l_count++;

                        continue;
                    }

                    // The builder is reused, so it is cleared before each template's qualification
                    // is built.
                    l_query.setLength(0);
                    l_query.append(l_sysObject.getTypeName());
                    l_query.append(" where ");
                    l_query.append(l_templateCondition);
                    l_query.append(" and r_object_id ='");
                    l_query.append(l_sysObject.getObjectId());
                    l_query.append("'");

                    try
                    {
                        l_id = l_session.getIdByQualification(l_query.toString());

                        if (l_id.equals(l_sysObject.getObjectId()))
                        {
                            l_node3.appendXmlNode(l_xmlNode);
                        }
                        else
                        {
                            continue;
                        }
                    }
                    catch (DfException de)
                    {
                        // A template whose condition fails to run is left out, not treated as an
                        // error.
                        continue;
                    }

                    l_lastIndex = i;
                    l_count++;
                }

                if (l_count == 0)
                {
                    if (l_isNoContentAuthorized)
                    {
                        throw new D2ResultException(null);
                    }
                    else
                    {
                        throw new D2FailureException("Error", p_labelsBundle.getString("error_coherent"));
                    }
                }

                // Example: with three templates where only index 2 passes, l_count is 1 and
                // l_lastIndex is 2, so the name of template 2 is returned. When no-content is
                // allowed, the combo is still shown.
                if (l_count == 1 && l_lastIndex != -1 && !l_isNoContentAuthorized)
                {
                    throw new D2ResultException(l_config.getTemplateName(l_lastIndex));
                }

                return l_docbaseProperties;
            }
        }

        // Query mode: "$" values in the configured query are filled from the object before it is
        // run.
        String l_queryCondition = l_config.getTemplateQuery();

        l_queryCondition = D2Util.replaceDollarValue(l_queryCondition, l_sysObject, true);

        StringBuilder l_query = new StringBuilder(128);

        // The query becomes "select object_name, r_object_id from <condition> order by 1". So the
        // configured text must begin with a type name, and options come sorted by object_name.
        l_query.append("select object_name, r_object_id from ");
        l_query.append(l_queryCondition);
        l_query.append(" order by 1");

        XmlNode l_xml = new XmlNode();

        IDfQuery l_dfQuery = new DfQuery();
        IDfCollection l_dfCollection = null;

        // After the loop this holds the id of the last row, which is the only row when l_count is
        // 1.
        String l_id = null;

        try
        {
            l_dfQuery.setDQL(l_query.toString());

            l_dfCollection = l_dfQuery.execute(l_session, IDfQuery.DF_READ_QUERY);

            while (l_dfCollection.next())
            {
                l_id = l_dfCollection.getString(DfDocbaseConstants.R_OBJECT_ID);
                l_xml.appendXmlNode(new XmlOption(l_id, l_dfCollection.getString(DfDocbaseConstants.OBJECT_NAME)));
            }
        }
        finally
        {
            // The collection is closed even when the query or the reading fails.
            if (l_dfCollection != null)
            {
                l_dfCollection.close();
            }
        }

        int l_count = l_xml.getChildNodeCount();

        if (l_count == 0)
        {
            if (l_isNoContentAuthorized)
            {
                throw new D2ResultException(null);
            }
            else
            {
                throw new D2FailureException("Error", p_labelsBundle.getString("error_coherent"));
            }
        }

        // Unlike list mode, the single match is returned by object id rather than by template
        // name.
        if (l_count == 1 && !l_isNoContentAuthorized)
        {
            throw new D2ResultException(l_id);
        }

        // All the query options go under the combo at once, inside the l_xml wrapper node.
        l_node3.appendXmlNode(l_xml);

        return l_docbaseProperties;
    }
}
