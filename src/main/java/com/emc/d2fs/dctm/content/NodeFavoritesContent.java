/*
 * Lists the objects the current user has subscribed to, for the favorites node. getContent builds
 * its query through getDQL, runs it with ContentBuilder, then reorders the items with
 * DoclistComparator using the node_favorites preferences. getDQL combines fixed system columns
 * with preference-configured columns, and adds version data only when versions are shown.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class NodeFavoritesContent extends AbstractContent implements ID2Content
{
    
    @Override
    public List<Item> getContent(D2fsContext context, String id, String viewMode,
        String action) throws DfException, D2fsException
    {
        ID2cPreferences preferences = context.getPreferences();

        Set<String> listSelectedId = new TreeSet<String>();

        List<String> listcolNames = preferences.getColNames("node_favorites");

        String dql = getDQL(context, id, viewMode, false);

        ContentBuilder contentBuilder = new ContentBuilder();
        List<Item> items = contentBuilder.getListItem(context, dql, listcolNames, listSelectedId,
                preferences.isShowVersion(), viewMode, action);

        // Sorting happens in memory after the query, according to the node_favorites preferences,
        // on top of the query's own name ordering.
        DoclistComparator.sortDoclist(preferences, "node_favorites", items);

        return items;
    }

    @Override
    public String getDQL(D2fsContext context, String id, String viewMode, boolean browser) throws DfException, D2fsException
    {
        StringBuilder query = new StringBuilder(128);
        
        ID2cPreferences preferences = context.getPreferences();

        query.append("select ");
        query.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag");

        // The defaults are copied, so adding r_version_label below does not change the shared
        // IColTypes list.
        List<String> cols = new ArrayList<String>(IColTypes.LIST_DEFAULT_ATTRIBUTES);
        if (preferences.isShowVersion()) {
            cols.add(DfDocbaseConstants.R_VERSION_LABEL);
            query.append(preferences.getDQLColNames("node_favorites", cols)).append(',');
            query.append(DfDocbaseConstants.R_VERSION_LABEL);
        } else {
            query.append(preferences.getDQLColNames("node_favorites", cols));
        }
        query.append(" from dm_sysobject");
        // "(all)" includes non-current versions, and it is added only when versions are shown,
        // matching the version label column.
        if (preferences.isShowVersion()) {
            query.append("(all)");
        }
        // The subquery keeps parents of dm_subscription relations whose child is the dm_user row
        // for the session user.
        query.append(" where r_object_id in (select parent_id");
        query.append(" from dm_relation r, dm_user u");
        query.append(" where r.relation_name = '");
        query.append("dm_subscription");
        query.append("' and u.user_name = USER and u.r_object_id = r.child_id)");
        // Column 2 is upper(object_name), so names sort case-insensitively, with r_object_id
        // breaking ties.
        query.append(" order by 2, r_object_id");

        return query.toString();
    }
    
}
