package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Lists repository groups, or the users and nested groups of one group, for the admin groups node.
 */
public final class NodeAdminGroupsContent extends AbstractContent
{
    @Override
    public List<Item> getContent(D2fsContext context, String id,
            String viewMode, String action) throws DfException, D2fsException
    {
        ID2cPreferences preferences = context.getPreferences();

        Set<String> listSelectedId = new TreeSet<String>();

        List<String> listColNames = preferences.getColNames("node_admin_groups");

        // No filter and no row limit are passed here, so every matching row is returned.
        String dql = getDQL(context, id, viewMode, false);

        ContentBuilder contentBuilder = new ContentBuilder();
        List<Item> items = contentBuilder.getListItem(context, dql, listColNames, listSelectedId,
                preferences.isShowVersion(), viewMode, action);

        return items;
    }

    @Override
    public DocItems getFilteredContent(D2fsContext context, String id,
            String viewMode, String action, String filter, String filterPropName, String locateId)  throws DfException, D2fsException
    {
        // fetch one extra item to detect whether the result set was truncated
        int actualMaxResultSetSize = 0;
        // A limit of zero or less means unlimited: actualMaxResultSetSize stays 0 and no
        // return_top is added. With a limit of 100 the query asks for 101 rows, and a 101st row
        // shows there were more.
        int maxResultSetSize = D2fsOptions.getInstance().getAdminWidgetMaxResultSetSize();
        if (maxResultSetSize > 0) {
            actualMaxResultSetSize = maxResultSetSize + 1;
        }

        ID2cPreferences preferences = context.getPreferences();

        Set<String> listSelectedId = new TreeSet<String>();

        List<String> listColNames = preferences.getColNames("node_admin_groups");

        String dql;
        // An id that is null, empty or all zeros lists the groups; any other id lists that group's
        // members.
        if ((id != null) && (!id.isEmpty()) && (!id.equalsIgnoreCase("0000000000000000"))) {
            dql = getGroupMembersDQL(context, id, filter, false, actualMaxResultSetSize);
        } else {
            dql = getGroupsDQL(context, filter, false, actualMaxResultSetSize);
        }

        ContentBuilder contentBuilder = new ContentBuilder();
        List<Item> items = contentBuilder.getListItem(context, dql, listColNames, listSelectedId,
                preferences.isShowVersion(), viewMode, action);

        // detect if there is one extra item
        int numItems = items.size();
        int count = numItems;
        DocItems docItems = new DocItems();
        if ((actualMaxResultSetSize > 0) && (numItems > maxResultSetSize) ) {
            // A count of -1 tells the caller the list was cut at the limit.
            count = -1;

            // delete the extra item
            items.remove(numItems - 1);

            // see if we need to locate an item

            // first, see if locateId is already in the result set
            if (locateId != null && !locateId.isEmpty()) {
                boolean found = false;
                for (Item item : items) {
                    if (locateId.equals(item.getId())) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    // insert a where into the locate query after the where from the
                    // previous query
                    String key = "where";
                    // Only the text up to the first "where" (case-insensitive) is kept. The
                    // original conditions, the ordering and the row limit are dropped, so the item
                    // is looked up by id alone in the table of the first select.
                    String lowerCaseQuery = dql.toLowerCase();
                    int indexOfKey = lowerCaseQuery.indexOf(key);

                    // sanity check on the query
                    if (indexOfKey != -1) {
                        String locateDQL = dql.substring(0, indexOfKey + key.length());

                        locateDQL += " r_object_id='" + StringUtil.escapeQuote(locateId) + "'";

                        List<Item> locateItems = contentBuilder.getListItem(context, locateDQL,
                                listColNames, listSelectedId, preferences.isShowVersion(),
                                viewMode, action);

                        // there should only be one item in the list
                        if (locateItems.size() == 1) {
                            // replace the last item with the found locate item
                            // after the removal above the index is numItems - 2
                            items.remove(numItems - 2);
                            // The located item goes at the end, outside the sort order.
                            items.add(locateItems.get(0));
                        }
                    }
                }
            }
        }

        docItems.setCount(count);
        docItems.getItems().addAll(items);

        return docItems;
    }

    @Override
    public String getDQL(D2fsContext context, String id, String viewMode,
            boolean browser) throws DfException, D2fsException
    {
        // if id is passed in, query for group members; otherwise, get all the groups
        if ((id != null) && (!id.isEmpty()) && (!id.equalsIgnoreCase("0000000000000000"))) {
            return getGroupMembersDQL(context, id, "", browser, 0);
        } else {
            return getGroupsDQL(context, "", browser, 0);
        }
    }

    /**
    * Build a DQL query to list the Groups in the repository
    */
    private String getGroupsDQL(D2fsContext context, String filter, boolean browser, int maxResultSetSize) throws DfException, D2fsException
    {
        StringBuilder query = new StringBuilder(512);

        query.append("select r_object_id, upper(group_name), group_name as object_name, '");
        query.append("dm_group");
        query.append("' as r_object_type, description, group_admin");
        query.append(" from ");
        query.append("dm_group");
        query.append(" where not group_name like 'dm%' and not group_name like 'd2%' ");
        // The backslash escape makes the underscores literal, so only names starting with
        // "grp_wf_" are excluded.
        query.append(" and not group_name like 'grp\\_wf\\_%' escape '\\' ");

        // unless all groups are displayed or the user is a superuser, only return
        // groups administered by a group of the user or having no administrator
        IDfSession session = context.getSession();

        if (!context.getOptions().isDisplayingAllGroups() && !session.getUser(null).isSuperUser())
        {
            // USER is the current user's name in DQL. The nullstring test keeps groups that have
            // no administrator.
            query.append(" and (group_admin in (select group_name from dm_group where any i_all_users_names = USER) or group_admin is nullstring)");
        }

        if (filter != null)
        {
            // "/" must be doubled first. Otherwise the slashes added before "_" and "%" would be
            // doubled too. For example, "a_b/" becomes "a/_b//".
            filter = StringUtil.replaceAll(filter, "/", "//");
            filter = StringUtil.replaceAll(filter, "_", "/_");
            filter = StringUtil.replaceAll(filter, "%", "/%");
            query.append(" and UPPER(group_name) like '");
            query.append(StringUtil.escapeQuote(filter.toUpperCase()));
            query.append("%' escape '/'");
        }

        // Column 2 is upper(group_name). r_object_id breaks ties, so the rows cut off by
        // return_top are always the same ones.
        query.append(" order by 2, r_object_id");

        if (maxResultSetSize > 0) {
            query.append(" enable (return_top " + maxResultSetSize + ")");
        }

        return query.toString();
    }

    /**
     * Build a DQL query to list the members of a Group.
     * 
     * @param groupId The r_object_id of the Group
     * @param filter A filter string for the Group member names
     */
    private String getGroupMembersDQL(D2fsContext context, String groupId, String filter, boolean browser, int maxResultSetSize) throws DfException, D2fsException
    {
        StringBuilder dql = new StringBuilder(512);

        // query the users in the group
        dql.append(
                "SELECT upper(user_name) as sortkey, r_object_id, user_name  as object_name, description,")
            .append(" '' as group_admin, false as is_group ")
            .append("FROM ")
            .append("dm_user")
            .append(" WHERE user_name IN ")
            .append("(SELECT users_names FROM ")
            .append("dm_group")
            .append(" WHERE r_object_id ='")
            .append(StringUtil.escapeQuote(groupId))
            .append("')");

        // add any name filter
        if (filter != null) {
            filter = StringUtil.replaceAll(filter, "/", "//");
            filter = StringUtil.replaceAll(filter, "_", "/_");
            filter = StringUtil.replaceAll(filter, "%", "/%");
            dql.append(" and UPPER(user_name) like '")
                .append(StringUtil.escapeQuote(filter.toUpperCase()))
                .append("%' escape '/'");
        }

        // add the inner union query to add nested groups
        dql.append(" UNION ")
            .append(
                "SELECT upper(group_name) as sortkey, r_object_id, group_name as object_name, "
                    + "description, group_admin, true as is_group ")
            .append("FROM ")
            .append("dm_group")
            .append(" WHERE group_name in ")
            .append("(SELECT groups_names FROM ")
            .append("dm_group")
            .append(" WHERE r_object_id ='")
            .append(StringUtil.escapeQuote(groupId))
            .append("')");

        // add any name filter (already escaped above)
        if (filter != null) {
            // The filter was already escaped for the user half. Escaping it again would double the
            // slashes.
            dql.append(" and UPPER(group_name) like '")
                .append(StringUtil.escapeQuote(filter.toUpperCase()))
                .append("%' escape '/'");
        }

        // Column 1 is sortkey, and the ordering applies to the whole union.
        dql.append(" order by 1");

        if (maxResultSetSize > 0) {
            dql.append(" enable (return_top " + maxResultSetSize + ")");
        }

        return dql.toString();
    }
}
