/*
 * Lists the groups that contain the current user, with each group name as both key and label. A
 * DQL query matches groups whose users_names include the user's name. It drops names starting with
 * dm, d2 or grp_wf_ and sorts the rest without regard to case. If no object is in the context, the
 * result is an empty node.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

/**
 * Java assistance for retrieving list of groups related to a user.
 */
public final class ListMembershipGroup implements IJavaAssistance {

    /**
     * Constructor
     */
    public ListMembershipGroup() {
        super();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.emc.d2fs.dctm.ui.assistances.IJavaAssistance#getValue(com.emc.d2fs.dctm .web.services.D2fsContext,
     * com.emc.common.java.bundles.MultiResourceBundle, java.util.Map)
     */
    public Object getValue(final D2fsContext context, final MultiResourceBundle labelsBundle, final Map<String, Object> attributes)
            throws DfException, D2fsException {

        // prepare result
        final XmlNode result = new XmlNode();

        // get session
        final IDfSession session = context.getSession();

        // get user object
        final IDfUser user = (IDfUser) context.getFirstObject();
        // The first context object is cast to IDfUser, so any other object type fails at the cast;
        // a null object simply yields no options.
        if (user != null) {

            // prepare DQL
            final StringBuilder dql = new StringBuilder(128);
            dql.append("select upper(group_name), group_name from dm_group where any users_names = '");
            // The user name sits inside a quoted DQL string literal, so its quotes are escaped
            // first.
            dql.append(StringUtil.escapeQuote(user.getUserName()));
            // In LIKE an underscore matches any single character, so each one in grp_wf_ is
            // preceded by a backslash, declared as the escape character; the Java string "\\" is a
            // single backslash.
            dql.append("' and not group_name like 'dm%' and not group_name like 'd2%' and not group_name like 'grp\\_wf\\_%' escape '\\' order by 1");

            // execute DQL
            final IDfQuery query = new DfQuery();
            IDfCollection col = null;
            try {
                query.setDQL(dql.toString());
                col = query.execute(session, IDfQuery.DF_READ_QUERY);
                while (col.next() == true) {
                    final String groupName = col.getString("group_name");
                    // Every option is marked selected, since each listed group is one the user
                    // belongs to.
                    final XmlOptionEx option = new XmlOptionEx(groupName, groupName, true);
                    result.appendXmlNode(option);
                }
            } finally {
                // Closing in finally releases the collection even if reading a row throws; col is
                // null when execute failed.
                if (col != null) {
                    col.close();
                }
            }
        }
        return result;
    }
}
