/*
 * Lists the taxonomies the current user may administer. getContent builds the query through
 * getDQL, loads the rows with ContentBuilder using the "node_admin_taxonomies" column preferences,
 * and then sorts them with DoclistComparator under the same key. A taxonomy is returned when it
 * has no security group or when its security group contains the current user.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.common.DfException;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.Item;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class NodeAdminTaxonomiesContent extends AbstractContent implements ID2Content
{
    
    @Override
    public List<Item> getContent(D2fsContext context, String id, String viewMode,
        String action) throws DfException, D2fsException
    {
        ID2cPreferences preferences = context.getPreferences();

        Set<String> listSelectedId = new TreeSet<String>();

        List<String> listColNames = preferences.getColNames("node_admin_taxonomies");

        String dql = getDQL(context, id, viewMode, false);

        ContentBuilder contentBuilder = new ContentBuilder();
        List<Item> items = contentBuilder.getListItem(context, dql, listColNames, listSelectedId,
                preferences.isShowVersion(), viewMode, action);

        DoclistComparator.sortDoclist(preferences, "node_admin_taxonomies", items);

        return items;
    }

    @Override
    public String getDQL(D2fsContext context, String id, String viewMode, boolean browser) throws DfException, D2fsException
    {
        StringBuilder query = new StringBuilder(512);

        // Column 2 is the upper-cased name, so the closing "order by 2" sorts names ignoring case,
        // with r_object_id breaking ties; the type is a literal because every row comes from
        // d2_taxonomy.
        query.append("select r_object_id, upper(object_name), object_name, '");
        query.append("d2_taxonomy");
        query.append("' as r_object_type");
        query.append(" from ");
        query.append("d2_taxonomy");
        query.append(" where security_group is nullstring ");
        // USER is the DQL keyword for the session's user name, so a secured taxonomy appears only
        // when that name is in i_all_users_names of its security group.
        query.append("or security_group in (select group_name from dm_group where any i_all_users_names = USER)");
        query.append(" order by 2, r_object_id");

        return query.toString();
    }

}
