/*
 * Lists the saved searches visible to every user, either as a flat item list or as one browser
 * tree node, from a single DQL query built by getDQL. Both getContent and getBrowserContent run
 * that query through ContentBuilder and pass any non-empty result to filterContent, together with
 * the query-form configuration names returned for the session. filterContent works on the list in
 * place: it drops d2_queryform_config rows whose name is not in that list and relabels the ones it
 * keeps. getContent then sorts the items, while getBrowserContent recomputes the node's children
 * flag after filtering.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.modules.search.D2QueryFormConfig;
import com.emc.d2.api.config.modules.search.ID2QueryFormConfig;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class NodeSavedPublicSearchesContent extends AbstractContent implements ID2Content
{
    @Override
    public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren) throws DfException, D2fsException
    {
        List<Item> listItem = new ArrayList<Item>();
        ContentBuilder contentBuilder = new ContentBuilder();

        ID2cPreferences preferences = d2fsContext.getPreferences();
        // An empty set is handed to getListItem; this method never reads it back.
        Set<String> listSelectedId = new TreeSet<String>();
        // The "default" column set decides which attributes each item carries, and the same key
        // drives the sort below.
        List<String> attrsConfig = preferences.getColNames("default");

        // getDQL in this class ignores contentId, viewMode and onlyForBrowser, so the list view
        // and the tree view run exactly the same query.
        String fullQuery = getDQL(d2fsContext, contentId, viewMode, false);

        listItem.addAll(contentBuilder.getListItem(d2fsContext, fullQuery, attrsConfig, listSelectedId, false, viewMode, checkChildren));

        // If there is at least one result, filter it
        if (!listItem.isEmpty())
        {
            // getList may return null; filterContent then returns at once and every row, including
            // every form configuration, is kept.
            List<String> listAuthorizedConfig = D2QueryFormConfig.getList(d2fsContext.getSession(), null);

            filterContent(d2fsContext, listItem, listAuthorizedConfig);
        }

        // Sorting runs after filtering, so removed entries are already gone and relabeled
        // object_name values are already set when the comparator sees the list.
        DoclistComparator.sortDoclist(preferences, "default", listItem);

        return listItem;
    }

    @Override
    public Node getBrowserContent(D2fsContext d2fsContext, String contentId, String checkChildren) throws DfException, D2fsException
    {
        Node node = new Node();
        ContentBuilder contentBuilder = new ContentBuilder();
        MultiResourceBundle dictionary = d2fsContext.getDictionaryBundle(ID2Content.class, "Contents");
        // The container node returned here replaces the empty Node created above; its label is
        // looked up in the Contents dictionary under node_saved_public_searches.
        node = contentBuilder.getTreeNode("node_saved_public_searches", "node_saved_public_searches", null,
                "node_saved_public_searches", dictionary.getString("node_saved_public_searches"), false, false);
        // viewMode is null and onlyForBrowser is true here, but the query text is the same as in
        // getContent.
        String fullQuery = getDQL(d2fsContext, contentId, null, true);

        node.getNodes().addAll(contentBuilder.getListTreeNode(d2fsContext, fullQuery, checkChildren));

        // If there is at least one result, filter it
        if (!node.getNodes().isEmpty())
        {
            List<String> listAuthorizedConfig = D2QueryFormConfig.getList(d2fsContext.getSession(), null);

            filterContent(d2fsContext, node.getNodes(), listAuthorizedConfig);

            // The flag is only set inside this branch; when the query returns no nodes, the node
            // keeps the children value that getTreeNode gave it.
            node.setChildren(!node.getNodes().isEmpty());
        }

        return node;
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.emc.d2fs.dctm.content.AbstractContent#getDQL(com.emc.d2fs.dctm.web.services.D2fsContext, java.lang.String, java.lang.String, boolean)
     */
    @Override
    public String getDQL(D2fsContext d2fsContext, String contentId, String viewMode, boolean onlyForBrowser) throws DfException, D2fsException
    {
        ID2cPreferences preferences = d2fsContext.getPreferences();
        StringBuilder fullQuery = new StringBuilder(128);
        // Fixed base path, independent of the user; every part of the query looks in it or in its
        // "Public searches" subfolder.
        String defaultFolder = "/Resources/D2";

        // Three SELECTs joined by UNION must return the same column list in the same order, so a
        // column added to or removed from one part has to be changed in all three.
        fullQuery.append("select ");
        fullQuery.append("r_object_id");
        fullQuery.append(",").append("upper(object_name)");
        fullQuery.append(",").append("object_name");
        fullQuery.append(",").append("r_object_type");
        fullQuery.append(",").append("a_content_type");
        fullQuery.append(",").append("r_is_virtual_doc");
        fullQuery.append(",").append("r_link_cnt");
        fullQuery.append(",").append("r_lock_owner");
        fullQuery.append(",").append("r_policy_id");
        fullQuery.append(",").append("r_assembled_from_id");
        fullQuery.append(",").append("r_immutable_flag");
        fullQuery.append(",").append("r_frozen_flag");
        // The preference columns come from the node_saved_searches configuration and are appended
        // straight after r_frozen_flag with no separator added here.
        fullQuery.append(preferences.getDQLColNames("node_saved_searches", IColTypes.LIST_DEFAULT_ATTRIBUTES));
        // First part: search categories in the Public searches folder, restricted to those with
        // is_public = true.
        fullQuery.append(" from d2c_query_category");
        // Each folder path is passed through StringUtil.escapeQuote before it is placed inside the
        // quoted folder() literal.
        fullQuery.append(" where (folder('").append(StringUtil.escapeQuote(defaultFolder + "/" + "Public searches")).append("')");
        fullQuery.append(") and is_public = true");
        fullQuery.append(" union select ");
        fullQuery.append("r_object_id");
        fullQuery.append(",").append("upper(object_name)");
        fullQuery.append(",").append("object_name");
        fullQuery.append(",").append("r_object_type");
        fullQuery.append(",").append("a_content_type");
        fullQuery.append(",").append("r_is_virtual_doc");
        fullQuery.append(",").append("r_link_cnt");
        fullQuery.append(",").append("r_lock_owner");
        fullQuery.append(",").append("r_policy_id");
        fullQuery.append(",").append("r_assembled_from_id");
        fullQuery.append(",").append("r_immutable_flag");
        fullQuery.append(",").append("r_frozen_flag");
        fullQuery.append(preferences.getDQLColNames("node_saved_searches", IColTypes.LIST_DEFAULT_ATTRIBUTES));
        // Second part: saved queries in the base folder or its Public searches subfolder,
        // excluding the opensearch and form query types and the entry named lastSearch.
        fullQuery.append(" from d2c_query");
        fullQuery.append(" where (folder('").append(StringUtil.escapeQuote(defaultFolder)).append("')");
        fullQuery.append(" or folder('").append(StringUtil.escapeQuote(defaultFolder + "/" + "Public searches")).append("'))");
        fullQuery.append(" and not r_object_type in ('d2c_query_opensearch', 'd2c_query_form')");
        fullQuery.append(" and object_name <> 'lastSearch'");
        fullQuery.append(" union select ");
        fullQuery.append("r_object_id");
        fullQuery.append(",").append("upper(object_name)");
        fullQuery.append(",").append("object_name");
        fullQuery.append(",").append("r_object_type");
        fullQuery.append(",").append("a_content_type");
        fullQuery.append(",").append("r_is_virtual_doc");
        fullQuery.append(",").append("r_link_cnt");
        fullQuery.append(",").append("r_lock_owner");
        fullQuery.append(",").append("r_policy_id");
        fullQuery.append(",").append("r_assembled_from_id");
        fullQuery.append(",").append("r_immutable_flag");
        fullQuery.append(",").append("r_frozen_flag");
        fullQuery.append(preferences.getDQLColNames("node_saved_searches", IColTypes.LIST_DEFAULT_ATTRIBUTES));
        // Third part: query-form configurations in either folder, with no type or name exclusion;
        // these are the d2_queryform_config rows that filterContent later checks.
        fullQuery.append(" from d2_queryform_config");
        fullQuery.append(" where (folder('").append(StringUtil.escapeQuote(defaultFolder)).append("')");
        fullQuery.append(" or folder('").append(StringUtil.escapeQuote(defaultFolder + "/" + "Public searches")).append("'))");
        // Column 2 is upper(object_name) and column 1 is r_object_id, so rows come back in
        // case-insensitive name order with the object id breaking ties.
        fullQuery.append(" order by 2, 1");

        return fullQuery.toString();
    }

    /**
     * This method filters the results: if an item or node is a d2_queryform_config type but is not present in the authorized list given in parameter,
     * then this item or node is removed from the results. The method also replaces the result label by the configuration's label for the session
     * locale if it is filled in.
     */
    public static void filterContent(D2fsContext d2fsContext, List<?> contents, List<String> listAuthorizedConfig) throws DfException, D2fsException
    {
        // If the list of authorized configurations is null then there is no
        // filtering to be done.
        if (listAuthorizedConfig == null)
        {
            return;
        }

        // Elements are removed while the loop runs, so an index is used and stepped back after
        // each removal; for example, with three entries and a removal at i = 1, i drops to 0 and
        // then returns to 1, where the former third entry now sits.
        for (int i = 0; i < contents.size(); i++)
        {
            Object elementResult = contents.get(i);

            String resultType = null;
            String resultId = null;

            // Only Node and Item elements are inspected; any other element leaves resultType null
            // and is kept unchanged.
            if (elementResult instanceof Node)
            {
                Node node = (Node) elementResult;
                resultType = node.getType();
                resultId = node.getId();
            }
            else if (elementResult instanceof Item)
            {
                Item item = (Item) elementResult;
                resultType = item.getType();
                resultId = item.getId();
            }

            if ("d2_queryform_config".equals(resultType))
            {
                // The cast assumes every d2_queryform_config row resolves to an object
                // implementing ID2QueryFormConfig.
                ID2QueryFormConfig d2QueryFormConfig = (ID2QueryFormConfig) d2fsContext.getObject(resultId);
                // If the object name of the configuration is not found in the
                // list of authorized ones, we remove it.
                if (!listAuthorizedConfig.contains(d2QueryFormConfig.getObjectName()))
                {
                    // remove(Object) deletes the first element equal to this one.
                    contents.remove(elementResult);
                    elementResult = null;
                    i--;
                }
                // Otherwise we replace the displayed label with the label set
                // for the locale.
                else
                {
                    // A null or empty label for the session locale leaves the existing label
                    // untouched.
                    String labelLocale = d2QueryFormConfig.getLabel(d2fsContext.getSessionLocale());
                    if ((labelLocale != null) && (labelLocale.length() != 0))
                    {
                        if (elementResult instanceof Node)
                        {
                            Node node = (Node) elementResult;
                            node.setLabel(labelLocale);
                        }
                        else if (elementResult instanceof Item)
                        {
                            Item item = (Item) elementResult;

                            // Items show their name through attributes, so the label is written
                            // into every attribute named object_name.
                            List<Attribute> listAttr = item.getAttributes();

                            if (!listAttr.isEmpty())
                            {
                                for (Attribute attribute : listAttr)
                                {
                                    if (attribute.getName().equals("object_name"))
                                    {
                                        attribute.setValue(labelLocale);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
