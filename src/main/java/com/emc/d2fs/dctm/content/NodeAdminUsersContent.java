/*
 * Lists repository users that are not groups, for the admin users widget. getContent runs the
 * query with no filter and no row limit. getFilteredContent adds a case-insensitive name-prefix
 * filter and a row cap taken from D2fsOptions, and fetches one extra row to learn whether the
 * result was cut off. Both methods build DQL through getDQLHelper, which getDQL also delegates to,
 * and load items through ContentBuilder with the "node_admin_users" columns.
 */
package com.emc.d2fs.dctm.content;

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

public final class NodeAdminUsersContent extends AbstractContent
{
    @Override
    public List<Item> getContent(D2fsContext context, String id,
            String viewMode, String action) throws DfException, D2fsException
    {
        ID2cPreferences preferences = context.getPreferences();

        Set<String> listSelectedId = new TreeSet<String>();

        List<String> listColNames = preferences.getColNames("node_admin_users");

        // A null filter and a zero limit leave out both the like clause and the return_top hint.
        // No sort follows, so the order comes only from the query's order by.
        String dql = getDQLHelper(context, id, viewMode, false, null, 0);

        ContentBuilder contentBuilder = new ContentBuilder();
        List<Item> items = contentBuilder.getListItem(context, dql, listColNames, listSelectedId,
                preferences.isShowVersion(), viewMode, action);

        return items;
    }

    @Override
    public DocItems getFilteredContent(D2fsContext context, String id,
            String viewMode, String action, String filter, String filterPropName, String locateId) throws DfException, D2fsException
    {
        // fetch one extra item to detect whether the result set was truncated
        int actualMaxResultSetSize = 0;
        // A size of zero or less disables the cap, because actualMaxResultSetSize stays 0 and no
        // return_top is added; with a size of 50 the query asks for 51 rows.
        int maxResultSetSize = D2fsOptions.getInstance().getAdminWidgetMaxResultSetSize();
        if (maxResultSetSize > 0) {
            actualMaxResultSetSize = maxResultSetSize + 1;
        }

        ID2cPreferences preferences = context.getPreferences();

        Set<String> listSelectedId = new TreeSet<String>();

        List<String> listColNames = preferences.getColNames("node_admin_users");

        String dql = getDQLHelper(context, id, viewMode, false, filter, actualMaxResultSetSize);

        ContentBuilder contentBuilder = new ContentBuilder();
        List<Item> items = contentBuilder.getListItem(context, dql, listColNames, listSelectedId,
                preferences.isShowVersion(), viewMode, action);

        // detect if there is one extra item
        int numItems = items.size();
        int count = numItems;
        DocItems docItems = new DocItems();
        // Only a capped query that returned more than the cap is truncated; count -1 marks the
        // list as partial, otherwise count is the real number of rows.
        if ((actualMaxResultSetSize > 0) && (numItems > maxResultSetSize) ) {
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

                // When the requested item is beyond the cap, it is fetched on its own and swapped
                // in as the last row so the caller can still show it.
                if (!found) {
                    // insert a where into the locate query after the where from the
                    // previous query
                    String key = "where";
                    String lowerCaseQuery = dql.toLowerCase();
                    // The first "where" here is the one in "where r_is_group=false"; everything
                    // after it, including that condition, the name filter, the order and the cap,
                    // is dropped and replaced by an id condition.
                    int indexOfKey = lowerCaseQuery.indexOf(key);

                    // sanity check the query
                    if (indexOfKey != -1) {
                        String locateDQL = dql.substring(0, indexOfKey + key.length());

                        // The id goes through StringUtil.escapeQuote before it is placed inside
                        // the quoted DQL literal.
                        locateDQL += " r_object_id='" + StringUtil.escapeQuote(locateId) + "'";

                        List<Item> locateItems = contentBuilder.getListItem(context, locateDQL,
                                listColNames, listSelectedId, preferences.isShowVersion(),
                                viewMode, action);

                        // there should only be one item in the list
                        if (locateItems.size() == 1) {
                            // replace the last item with the found locate item
                            // after the removal above the index is numItems - 2
                            items.remove(numItems - 2);
                            // For example, with a cap of 50, 51 rows come back and the extra one
                            // is removed, leaving indices 0 to 49; numItems - 2 is 49, so the
                            // located item replaces that row and the list stays at 50.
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
        return getDQLHelper(context, id, viewMode, browser, null, 0);
    }

    /**
     * A null filter means no name condition, and a maxResultSetSize of zero or less means no row
     * limit.
     */
    protected String getDQLHelper(D2fsContext context, String id, String viewMode,
            boolean browser, String filter, int maxResultSetSize) throws DfException, D2fsException
    {
        StringBuilder query = new StringBuilder(512);

        query.append("select r_object_id, upper(user_name), user_name as object_name,'");
        query.append("dm_user");
        query.append("' as r_object_type, user_state, user_address, description from ");
        query.append("dm_user");
        query.append(" where r_is_group=false");

        if (filter != null) {
            // '/' is the escape character, so it is doubled first; otherwise the escapes added
            // next for '_' and '%' would be escaped again. For example, a_b% becomes A/_B/% and
            // yields like 'A/_B/%%' escape '/', where only the trailing % remains a wildcard.
            filter = StringUtil.replaceAll(filter, "/", "//");
            filter = StringUtil.replaceAll(filter, "_", "/_");
            filter = StringUtil.replaceAll(filter, "%", "/%");
            query.append(" and UPPER(user_name) like '");
            query.append(StringUtil.escapeQuote(filter.toUpperCase()));
            query.append("%' escape '/'");
        }

        query.append(" order by 2, r_object_id");

        if (maxResultSetSize > 0) {
            // The return_top hint comes after the order by, so the cap keeps the first rows in
            // name order.
            query.append(" enable (return_top " + maxResultSetSize + ")");
        }

        return query.toString();
    }
}
