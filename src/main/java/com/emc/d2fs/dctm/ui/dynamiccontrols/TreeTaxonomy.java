package com.emc.d2fs.dctm.ui.dynamiccontrols;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOption;
import com.emc.d2.api.config.dictionary.D2Dictionary;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.taxonomy.D2TaxonomyXmlParser;
import com.emc.d2.api.config.taxonomy.ID2Taxonomy;
import com.emc.d2.api.config.taxonomy.ID2TaxonomyArchive;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Creates tree taxonomy values, from a taxonomy or a taxonomy archive.
 *
 */
public class TreeTaxonomy implements IDynamicControls
{
    /** Name of the levels tag */
    public static String NODE_LEVELS_LIST = "levels-list";

    /** Name of the nodes tag */
    public static String NODE_NODES_LIST = "nodes-list";

    /** Name of the dictionaries tag */
    public static String NODE_DICTIONARIES_LIST = "dictionaries-list";

    /** Name of the data tag */
    public static String NODE_DATA = "data";

    /** Name of the dictionary tag */
    public static String NODE_DICTIONARY = "dictionary";

    /** Name of the name attribute */
    public static String ATTR_NAME = "name";

    /**
     * Builds an tree taxonomy.
     *
     * @return XML entry corresponding to the values.
     * @throws Exception
     *             if an error occurs.
     */
    public XmlNode getXmlControls(D2fsContext p_context, MultiResourceBundle p_labelsBundle, Map p_attributes) throws Exception
    {
        XmlNode l_docbaseProperties = new XmlNode();

        ID2Taxonomy l_taxonomy = null;
        ID2TaxonomyArchive l_archive = null;
        D2TaxonomyXmlParser l_xmlParser = null;

        boolean l_isArchive = false;

        IDfPersistentObject l_persistentObject = p_context.getFirstObject();

        if (l_persistentObject instanceof ID2TaxonomyArchive)
        {
            // we are in archive mode
            l_archive = (ID2TaxonomyArchive) l_persistentObject;
            l_xmlParser = l_archive.getXmlParser();

            l_isArchive = true;
        }
        else
        {
            // we are in taxonomy mode
            l_taxonomy = (ID2Taxonomy) p_context.getFirstObject();
        }

        List<String> l_dictNames = new ArrayList<String>();
        XmlNode l_xmlValuesLevelTaxonomy = l_docbaseProperties.appendChildNode(NODE_LEVELS_LIST);
        XmlNode l_xmlValuesLevelTaxonomyData = l_xmlValuesLevelTaxonomy.appendChildNode(NODE_DATA);
        

        if (l_isArchive)
        {
            for (XmlNode l_levelNode : l_xmlParser.getLevelsNodes())
            {
                String l_levelName = l_levelNode.getStringAttribute("name", "");
                XmlOption l_option = new XmlOption(l_levelName);
                l_xmlValuesLevelTaxonomyData.appendXmlNode(l_option);
                l_dictNames.add(l_levelName);
            }
            
            XmlNode l_xmlNodesTaxonomy = l_docbaseProperties.appendChildNode(NODE_NODES_LIST);
            XmlNode l_xmlNodesTaxonomyData = l_xmlNodesTaxonomy.appendChildNode(NODE_DATA);
            l_xmlNodesTaxonomyData.setAttribute(ATTR_NAME, l_archive.getObjectName());
           
            // Adding the tree of the tree taxonomy
            XmlNode l_xmlNode = l_xmlParser.getXmlTreeNodeValues();
            if (l_xmlNode != null)
            {
                l_xmlNodesTaxonomyData.appendXmlNode(l_xmlNode);
            }

        }
        else
        {
            int l_nbLevels = l_taxonomy.getLevelCount();
            String l_levelName;
            XmlNode l_xmlNode;
            XmlOption l_option;

            for (int i = 0; i < l_nbLevels; i++)
            {
                l_levelName = l_taxonomy.getLevelName(i);
                l_option = new XmlOption(l_levelName);
                l_xmlValuesLevelTaxonomyData.appendXmlNode(l_option);
                l_dictNames.add(l_levelName);
            }
            
            XmlNode l_xmlNodesTaxonomy = l_docbaseProperties.appendChildNode(NODE_NODES_LIST);
            XmlNode l_xmlNodesTaxonomyData = l_xmlNodesTaxonomy.appendChildNode(NODE_DATA);
            l_xmlNodesTaxonomyData.setAttribute(ATTR_NAME, l_taxonomy.getObjectName());
            
            // Adding the tree of the tree taxonomy
            l_xmlNode = l_taxonomy.getXmlValues();
            if (l_xmlNode != null)
            {
                l_xmlNodesTaxonomyData.appendXmlNode(l_xmlNode);
            }

        }

        l_docbaseProperties.appendXmlNode(getListDictionariesValues(p_context.getSession(), l_dictNames));

        return l_docbaseProperties;
    }

    /**
     * Builds the XML entry listing the enabled values of each dictionary.
     *
     * @param p_session
     *            is the Documentum session.
     * @param p_dictNames is the current list of dictionaries names.
     * @return the XML entry listing the dictionaries values
     * @throws DfException
     *             if an error occurs during query execution.
     */
    private XmlNode getListDictionariesValues(IDfSession p_session, List<String> p_dictNames) throws DfException
    {
        XmlNode l_listDictionaries = new XmlNode(NODE_DICTIONARIES_LIST);
        XmlNode l_listDictionariesData = l_listDictionaries.appendChildNode(NODE_DATA);
        XmlNode l_xmlDictionaryValue;
        XmlOption l_option;
        ID2Dictionary l_dictionary;

        IDfCollection l_col;

        for (String l_dictName : p_dictNames)
        {
            l_xmlDictionaryValue = l_listDictionariesData.appendChildNode(NODE_DICTIONARY);
            l_xmlDictionaryValue.setAttribute("name", l_dictName);

            l_dictionary = D2Dictionary.getInstanceByName(p_session, l_dictName);

            l_col = l_dictionary.getCollectionValues();

            try
            {
	            while (l_col.next())
	            {
	                if (l_col.getBoolean("is_enabled"))
	                {
	                    String l_valueName = l_col.getString(DfDocbaseConstants.OBJECT_NAME);
	                    l_option = new XmlOption(l_valueName);
	                    l_xmlDictionaryValue.appendXmlNode(l_option);
	                }
	            }
            }
            finally
            {
            	if (l_col != null)
            	{
                    l_col.close();
            	}
            }
        }
        
        return l_listDictionaries;
    }

}
