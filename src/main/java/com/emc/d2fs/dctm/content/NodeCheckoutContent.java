/*
 * Lists every sysobject, in any version, that is locked by the current user. getContent builds the
 * query with getDQL, loads the rows through ContentBuilder using the "node_checkout" column
 * preferences, and sorts them with DoclistComparator under the same key.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.common.DfException;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.Item;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class NodeCheckoutContent extends AbstractContent implements ID2Content
{
    
    @Override
    public List<Item> getContent(D2fsContext context, String id, String viewMode,
        String action) throws DfException, D2fsException
    {
        ID2cPreferences preferences = context.getPreferences();

        Set<String> listSelectedID = new TreeSet<String>();
        
        List<String> listColNames = preferences.getColNames("node_checkout");

        String dql = getDQL(context, id, viewMode, false);

        ContentBuilder contentBuilder = new ContentBuilder();
        List<Item> items = contentBuilder.getListItem(context, dql, listColNames, listSelectedID,
                preferences.isShowVersion(), viewMode, action);

        DoclistComparator.sortDoclist(preferences, "node_checkout", items);

        return items;
    }

    @Override
    public String getDQL(D2fsContext context, String id, String viewMode, boolean browser) throws DfException, D2fsException
    {
        StringBuilder query = new StringBuilder(128);
        
        ID2cPreferences preferences = context.getPreferences();

        query.append("select ");
        // upper(object_name) is column 2, so the final "order by 2" sorts by name ignoring case,
        // with r_object_id breaking ties.
        query.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag");
        
        // The configured extra columns for the node_checkout list are appended right after the
        // fixed column list, and no separator is added here.
        query.append(preferences.getDQLColNames("node_checkout", IColTypes.LIST_DEFAULT_ATTRIBUTES));
        // "(all)" includes non-current versions, so a locked older version is listed too, and
        // "r_lock_owner = USER" keeps only the objects locked by the session user.
        query.append(" from dm_sysobject(all) where r_lock_owner = USER");
        query.append(" order by 2, r_object_id");

        return query.toString();
    }
    
}
