/*
 * Stand-in for the C6 common library: users and groups helpers over dm_user and dm_group (group membership through
 * i_all_users_names, which holds the users of the group and of its sub groups), client capability names, and the
 * user's resource folder (/Resources/Users/<user name>).
 */
package com.emc.common.dctm.utils;

import com.emc.common.java.utils.StringUtil;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class DfUserUtil {

    public static final String RESOURCES_USERS_PATH = "/Resources/Users";

    private DfUserUtil() {
    }

    /** Whether the session user is a member of the group (directly or through a sub group). */
    public static boolean isUserInGroup(IDfSession session, String groupName) throws DfException {
        if (groupName == null || groupName.trim().length() == 0) {
            return false;
        }
        return !strings(session, "select group_name from dm_group where upper(group_name) = '"
                + StringUtil.escapeQuote(groupName.trim().toUpperCase(Locale.ENGLISH)) + "' and any i_all_users_names = '"
                + StringUtil.escapeQuote(session.getLoginUserName()) + "'", "group_name").isEmpty();
    }

    /** The groups the user belongs to (directly or through sub groups), of the group class when given. */
    public static List<String> getAllGroupNamesMemberOf(IDfUser user, String groupClass) throws DfException {
        StringBuilder dql = new StringBuilder("select group_name from dm_group where any i_all_users_names = '")
                .append(StringUtil.escapeQuote(user.getUserName())).append('\'');
        if (groupClass != null && groupClass.length() > 0) {
            dql.append(" and group_class = '").append(StringUtil.escapeQuote(groupClass)).append('\'');
        }
        dql.append(" order by group_name");
        return strings(user.getSession(), dql.toString(), "group_name");
    }

    /** The users of the group and of its sub groups; a user name gives itself. */
    public static List<String> getAllUsersNames(IDfSession session, String name) throws DfException {
        List<String> result = new ArrayList<String>();
        if (name == null || name.length() == 0) {
            return result;
        }
        if (session.getGroup(name) != null) {
            result.addAll(strings(session, "select i_all_users_names from dm_group where group_name = '"
                    + StringUtil.escapeQuote(name) + "'", "i_all_users_names"));
        } else if (session.getUser(name) != null) {
            result.add(name);
        }
        return result;
    }

    /** The users named, with the groups named replaced by their users (in order, without duplicates). */
    public static Collection<String> computeUserNamesInGroups(IDfSession session, List<String> names)
            throws DfException {
        Set<String> result = new LinkedHashSet<String>();
        if (names != null) {
            for (String name : names) {
                result.addAll(getAllUsersNames(session, name == null ? null : name.trim()));
            }
        }
        return result;
    }

    /**
     * Client capability of a name: consumer 1, contributor 2, coordinator 4, system administrator 8 (a number is
     * read as it is); 0 when unknown.
     */
    public static int getClientCapabilityFromString(String capability) {
        if (capability == null) {
            return 0;
        }
        String c = capability.trim().toLowerCase(Locale.ENGLISH).replace('_', ' ');
        if (c.equals("consumer")) {
            return 1;
        } else if (c.equals("contributor")) {
            return 2;
        } else if (c.equals("coordinator")) {
            return 4;
        } else if (c.equals("system administrator") || c.equals("administrator") || c.equals("sysadmin")) {
            return 8;
        }
        try {
            return Integer.parseInt(c);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The path of the user's resource folder; created (with its parents) when create is true and it is missing. */
    public static String getUserResourceFolderPath(IDfSession session, String userName, boolean create)
            throws DfException {
        String path = RESOURCES_USERS_PATH + "/" + userName;
        if (create) {
            IDfFolder folder = session.getFolderByPath(path);
            if (folder == null) {
                DfObjectUtil.createFolderPath(session, path, null, null);
            }
        }
        return path;
    }

    private static List<String> strings(IDfSession session, String dql, String attrName) throws DfException {
        List<String> result = new ArrayList<String>();
        IDfQuery query = new DfQuery();
        query.setDQL(dql);
        IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
        try {
            while (col.next()) {
                int count = col.isAttrRepeating(attrName) ? col.getValueCount(attrName) : 1;
                for (int i = 0; i < count; i++) {
                    String value = col.isAttrRepeating(attrName) ? col.getRepeatingString(attrName, i)
                            : col.getString(attrName);
                    if (value != null && value.length() > 0 && !result.contains(value)) {
                        result.add(value);
                    }
                }
            }
        } finally {
            col.close();
        }
        return result;
    }
}
