/*
 * Supplies the fixed top level of the search area, made of the three entries in s_content,
 * returned either as items or as tree nodes under a node_search container. Both entry points first
 * call D2cQuery.migrate with the admin session and the login user name, so that migration has run
 * before the entries are returned.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2.api.config.search.D2cQuery;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;

import java.util.ArrayList;
import java.util.List;

public class NodeSearchContent extends AbstractContent implements ID2Content
{
    /**
     * Each string serves as the id, type and icon of one child and, in the tree, as the dictionary
     * key for its label; the order here is the order in which the children are built.
     */
    public static String[] s_content = { "node_last_search", "node_saved_searches",
            "node_saved_public_searches" };

    @Override
    public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren) throws DfException, D2fsException
    {
        ContentBuilder contentBuilder = new ContentBuilder();

        // Migration of the user's query objects
        D2cQuery.migrate(d2fsContext.getAdminSession(), d2fsContext.getSession().getLoginUserName());

        List<Item> listItem = new ArrayList<Item>();
        for (String child : s_content)
        {
            // Items carry no localized label here, only the raw key.
            listItem.add(contentBuilder.getItem(child, child, null, child, false, false, false));
        }

        DoclistComparator.sortDoclist(d2fsContext.getPreferences(), "default", listItem);

        return listItem;
    }

    @Override
    public Node getBrowserContent(D2fsContext d2fsContext, String id, String checkChildren) throws DfException, D2fsException
    {
        Node node = new Node();
        ContentBuilder contentBuilder = new ContentBuilder();
        MultiResourceBundle dictionary = d2fsContext.getDictionaryBundle(ID2Content.class, "Contents");

        // Migration of the user's query objects
        D2cQuery.migrate(d2fsContext.getAdminSession(), d2fsContext.getSession().getLoginUserName());

        node = contentBuilder.getTreeNode("node_search", "node_search", null, "node_search",
                dictionary.getString("node_search"), false, false);

        List<Node> listNode = node.getNodes();

        for (String child : s_content)
        {
            listNode.add(contentBuilder.getTreeNode(child, child, null, child, dictionary.getString(child), false, true));
        }
        // Always true while s_content is non-empty.
        node.setChildren(!listNode.isEmpty());

        return node;
    }
}
