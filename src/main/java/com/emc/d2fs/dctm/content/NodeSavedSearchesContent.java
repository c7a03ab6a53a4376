/*
 * Lists the current user's private saved searches and search categories, either as a flat item
 * list or as one browser tree node, from one DQL query. getDQL reads the user's default folder and
 * home resource folder through the session and restricts both UNION parts to objects whose owner
 * is the current USER. getContent runs the query through ContentBuilder and sorts the items with
 * the default column preferences, while getBrowserContent places the results under a localized
 * container node. No query-form filtering or relabeling is applied here.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class NodeSavedSearchesContent extends AbstractContent implements ID2Content
{
    @Override
    public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren) throws DfException, D2fsException
    {
        List<Item> listItem = new ArrayList<Item>();
        ContentBuilder contentBuilder = new ContentBuilder();
        ID2cPreferences preferences = d2fsContext.getPreferences();
        // An empty set is handed to getListItem; this method never reads it back.
        Set<String> listSelectedId = new TreeSet<String>();

        List<String> attrsConfig = preferences.getColNames("default");

        // getDQL in this class ignores contentId, viewMode and onlyForBrowser, so both views run
        // the same query.
        String fullQuery = getDQL(d2fsContext, contentId, viewMode, false);

        listItem.addAll(contentBuilder.getListItem(d2fsContext, fullQuery, attrsConfig, listSelectedId, false, viewMode, checkChildren));

        DoclistComparator.sortDoclist(preferences, "default", listItem);

        return listItem;
    }

    @Override
    public Node getBrowserContent(D2fsContext d2fsContext, String contentId, String checkChildren) throws DfException, D2fsException
    {
        Node node = new Node();
        ContentBuilder contentBuilder = new ContentBuilder();
        MultiResourceBundle dictionary = d2fsContext.getDictionaryBundle(ID2Content.class, "Contents");

        // The container node returned here replaces the empty Node created above; its label comes
        // from the Contents dictionary under node_saved_searches.
        node = contentBuilder.getTreeNode("node_saved_searches", "node_saved_searches", null,
                "node_saved_searches", dictionary.getString("node_saved_searches"), false, false);
        String fullQuery = getDQL(d2fsContext, contentId, null, true);

        // Children are added through the list returned by getNodes, which only works if that list
        // is the node's own.
        List<Node> listNode = node.getNodes();
        if (node != null)
        {
            listNode.addAll(contentBuilder.getListTreeNode(d2fsContext, fullQuery, checkChildren));
            // The children flag is true only when the query returned at least one node.
            node.setChildren(!listNode.isEmpty());
        }

        return node;
    }

    @Override
    public String getDQL(D2fsContext d2fsContext, String contentId, String viewMode, boolean onlyForBrowser) throws DfException, D2fsException
    {
        StringBuilder dql = new StringBuilder(128);
        ID2cPreferences preferences = d2fsContext.getPreferences();
        IDfSession session = d2fsContext.getSession();
        // Both folders come from the user returned by getUser(null); the resource folder is looked
        // up by that user's name.
        String defaultFolder = session.getUser(null).getDefaultFolder();
        String userHomeResourceFolderPath = DfUserUtil.getUserResourceFolderPath(session, session.getUser(null).getUserName(), false);

        dql.append("select ");
        dql.append("r_object_id");
        dql.append(",").append("upper(object_name)");
        dql.append(",").append("object_name");
        dql.append(",").append("r_object_type");
        dql.append(",").append("a_content_type");
        dql.append(",").append("r_is_virtual_doc");
        dql.append(",").append("r_link_cnt");
        dql.append(",").append("r_lock_owner");
        dql.append(",").append("r_policy_id");
        dql.append(",").append("r_assembled_from_id");
        dql.append(",").append("r_immutable_flag");
        dql.append(",").append("r_frozen_flag");
        dql.append(preferences.getDQLColNames("node_saved_searches", IColTypes.LIST_DEFAULT_ATTRIBUTES));
        // First part: categories owned by the current USER in the Private searches subfolder of
        // either the default folder or the resource folder.
        dql.append(" from d2c_query_category");
        dql.append(" where owner_name = USER and (folder('").append(StringUtil.escapeQuote(defaultFolder + "/" + "Private searches"))
                .append("')");
        dql.append(" or folder('").append(StringUtil.escapeQuote(userHomeResourceFolderPath + "/" + "Private searches")).append("'))");
        dql.append(" union select ");
        dql.append("r_object_id");
        dql.append(",").append("upper(object_name)");
        dql.append(",").append("object_name");
        dql.append(",").append("r_object_type");
        dql.append(",").append("a_content_type");
        dql.append(",").append("r_is_virtual_doc");
        dql.append(",").append("r_link_cnt");
        dql.append(",").append("r_lock_owner");
        dql.append(",").append("r_policy_id");
        dql.append(",").append("r_assembled_from_id");
        dql.append(",").append("r_immutable_flag");
        dql.append(",").append("r_frozen_flag");
        dql.append(preferences.getDQLColNames("node_saved_searches", IColTypes.LIST_DEFAULT_ATTRIBUTES));
        // Second part: queries owned by the current USER in the default folder itself or in either
        // Private searches subfolder, excluding the entry named lastSearch; unlike the public
        // listing, no query type is excluded.
        dql.append(" from d2c_query");
        dql.append(" where owner_name = USER and (folder('").append(StringUtil.escapeQuote(defaultFolder)).append("')");
        dql.append(" or folder('").append(StringUtil.escapeQuote(defaultFolder + "/" + "Private searches")).append("')");
        dql.append(" or folder('").append(StringUtil.escapeQuote(userHomeResourceFolderPath + "/" + "Private searches")).append("'))");
        dql.append(" and object_name <> 'lastSearch'");
        // Orders by upper(object_name) and then r_object_id; both SELECTs must keep the same
        // column list for the UNION to hold.
        dql.append(" order by 2, 1");

        return dql.toString();
    }
}
