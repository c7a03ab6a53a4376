/*
 * Lists the dictionaries shown under the admin dictionaries node: getContent takes its column
 * names from the user's preferences, runs the query built by getDQL through ContentBuilder, and
 * then sorts the items using the preferences stored under the same key.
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

public final class NodeAdminDictionariesContent extends AbstractContent implements ID2Content {

    public NodeAdminDictionariesContent() {
        super();
    }

    @Override
    public List<Item> getContent(D2fsContext d2fsContext, String adminNodeObjectId, String sortType, String checkChildren) throws DfException, D2fsException {
        ID2cPreferences d2cPreferences = d2fsContext.getPreferences();

        Set<String> listSelectedId = new TreeSet<String>();

        List<String> listColNames = d2cPreferences.getColNames("node_admin_dictionaries");
        String queryObject = getDQL(d2fsContext, adminNodeObjectId, sortType, false);
        ContentBuilder contentBuilder = new ContentBuilder();
        List<Item> listItem = contentBuilder.getListItem(d2fsContext, queryObject, listColNames, listSelectedId, false, sortType, checkChildren);
        // The query already orders the rows, but this sort can replace that order with the user's
        // preferred one.
        DoclistComparator.sortDoclist(d2cPreferences, "node_admin_dictionaries", listItem);

        return listItem;
    }

    @Override
    public String getDQL(D2fsContext d2fsContext, String adminNodeObjectId, String sortType, boolean browser) throws DfException {
        StringBuilder query = new StringBuilder( 512 );

        // The constant column labels every row with the type d2_dictionary.
        query.append( "select r_object_id, upper(object_name), object_name, '" );
        query.append( "d2_dictionary" );
        query.append( "' as r_object_type" );
        query.append( " from " );
        query.append( "d2_dictionary" );
        // Only non-DQL dictionaries qualify; a null is_dql counts as false.
        query.append( " where (is_dql is null or is_dql = false)" );
        query.append( " and (security_group is nullstring" );
        // A dictionary is visible if it has no security group, or if one of its groups lists the
        // current user.
        query.append( " or security_group in (select group_name from dm_group where any i_all_users_names = USER))" );
        query.append(" and lock_config=false");
        // Column 2 is the upper-cased name, so names sort case-insensitively, and r_object_id
        // breaks ties.
        query.append( " order by 2, r_object_id" );

        return query.toString();
    }
}
