/*
 * Lists the repository's cabinets. getDQL builds one query over dm_cabinet that returns public
 * cabinets plus the current user's private ones, with each side narrowed by the user's DQL filter
 * preference. getContent turns the rows into items using the node_cabinets column preferences and
 * the show-version setting, then sorts them. getBrowserContent places the same rows as tree nodes
 * under a repository node labeled with the docbase, the login user and an optional location.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.common.DfException;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class RepositoryContent extends AbstractContent implements ID2Content
{
    @Override
    public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren) throws DfException, D2fsException
    {
        ID2cPreferences preferences = d2fsContext.getPreferences();

        Set<String> listSelectedId = new TreeSet<String>();

        // The node_cabinets key is used both for the columns here and for the sort below.
        List<String> attrsConfig = preferences.getColNames("node_cabinets");

        // getDQL ignores contentId, viewMode and onlyForBrowser, so both views run the same query.
        String fullQuery = getDQL(d2fsContext, contentId, viewMode, false);

        ContentBuilder contentBuilder = new ContentBuilder();
        // cabinets
        List<Item> listItem = contentBuilder.getListItem(d2fsContext, fullQuery, attrsConfig, listSelectedId, preferences.isShowVersion(), viewMode,
                checkChildren);

        DoclistComparator.sortDoclist(preferences, "node_cabinets", listItem);

        return listItem;
    }

    @Override
    public String getDQL(D2fsContext d2fsContext, String contentId, String viewMode, boolean onlyForBrowser) throws DfException, D2fsException
    {
        StringBuilder fullQuery = new StringBuilder(128);
        ID2cPreferences preferences = d2fsContext.getPreferences();
        // An empty filter string adds no condition to either branch.
        String dqlFilter = preferences.getDqlFilter().toString();

        // Cabinets shown:
        // - is_private false
        // - is_private true & owner_name = currentUser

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
        fullQuery.append(" from ").append("dm_cabinet");
        // The filter is repeated inside each parenthesized branch so that it binds to both; with a
        // filter F the clause becomes (is_private = true and owner_name = USER and F) or
        // (is_private = false and F).
        fullQuery.append(" where (").append("is_private").append(" = true and ").append("owner_name").append(" = USER");
        if (!dqlFilter.isEmpty())
        {
            fullQuery.append(" and ").append(dqlFilter);
        }
        fullQuery.append(")");
        fullQuery.append(" or (").append("is_private").append(" = false");
        if (!dqlFilter.isEmpty())
        {
            fullQuery.append(" and ").append(dqlFilter);
        }
        fullQuery.append(")");
        // Orders by upper(object_name), then r_object_id as a tie-break.
        fullQuery.append(" order by 2, ").append("r_object_id");

        return fullQuery.toString();
    }

    @Override
    public Node getBrowserContent(D2fsContext d2fsContext, String contentId, String checkChildren) throws DfException, D2fsException
    {
        String fullQuery = getDQL(d2fsContext, contentId, null, true);

        ContentBuilder contentBuilder = new ContentBuilder();

        // get docbase name
        Node docbaseNode = new Node();
        // With docbase R, user U and location L the label is "R (U - L)"; with no location it is
        // "R (U)".
        String docbaseName = d2fsContext.getCurrentDocbase() + " (" + d2fsContext.getSession().getLoginUserName();
        String location = d2fsContext.getLocationName();
        if (location != null)
        {
            docbaseName += " - " + location;
        }
        docbaseName += ')';
        docbaseNode.setLabel(docbaseName);
        // The node id is the docbase name, not an object id, and its icon is the lowercase
        // "repository".
        docbaseNode.setId(d2fsContext.getCurrentDocbase());
        docbaseNode.setType("Repository");
        docbaseNode.setIcon("Repository".toLowerCase());

        if (docbaseNode != null)
        {
            docbaseNode.getNodes().addAll(contentBuilder.getListTreeNode(d2fsContext, fullQuery, checkChildren));
        }

        // The expander is shown only when at least one cabinet was returned.
        docbaseNode.setChildren(!docbaseNode.getNodes().isEmpty());
        return docbaseNode;
    }
}
