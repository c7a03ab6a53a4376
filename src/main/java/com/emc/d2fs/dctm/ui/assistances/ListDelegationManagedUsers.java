/*
 * Builds an XML option list of non-group users for a picker. A DQL query gathers the user itself
 * and users named in d2_user_config delegation entries, and expands group names on either side
 * through dm_group membership. Each row becomes an option, and the one whose name matches the
 * effective user, ignoring case, is marked selected.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

public final class ListDelegationManagedUsers implements IJavaAssistance {
	public ListDelegationManagedUsers() {
	}

	public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes) throws DfException, D2fsException {
		XmlNode result = new XmlNode();

		String currentUserName = context.getSession().getUser(null).getUserName();

		// A selected delegation object overrides the session user.
		IDfPersistentObject delegation = null;
		String userTo = "";
		try {
			// If fetching the selected object fails, the exception is swallowed and the session
			// user stays the default.
			delegation = context.getFirstObject();
		} catch (DfException ignore) {
		}
		if (delegation != null) {
			userTo = delegation.getString("object_name");
		}
		// An empty object_name keeps the session user; this name only decides which option is
		// selected.
		if (userTo.length() != 0) {
			currentUserName = userTo;
		}

		StringBuilder dql = new StringBuilder(128);
		dql.append("select upper(user_name),user_name from dm_user where r_is_group=false and");
		dql.append(" (user_name=USER");
		dql.append(" or user_name in (select manage_user_delegation from d2_user_config where object_name=USER)");
		dql.append(" or user_name in (select manage_user_delegation from d2_user_config where object_name in (select group_name from dm_group where any i_all_users_names=USER))");
		dql.append(" or user_name in (select i_all_users_names from dm_group where group_name in (select manage_user_delegation from d2_user_config where object_name=USER))");
		dql.append(" or user_name in (select i_all_users_names from dm_group where group_name in (select manage_user_delegation from d2_user_config where object_name in (select group_name from dm_group where any i_all_users_names=USER)))");
		// Sorting on the upper-cased first column orders names without regard to case, so alice
		// comes before Bob.
		dql.append(") order by 1");

		IDfQuery query = new DfQuery();
		IDfCollection col = null;

		IDfSession session = context.getSession();
		try {
			query.setDQL(dql.toString());
			col = query.execute(session, DfQuery.DF_READ_QUERY);
			while (col.next()) {
				String userName = col.getString("user_name");
				// Value and label are both the user name; selection uses equalsIgnoreCase, so JDoe
				// matches jdoe.
				XmlOptionEx xmlOption = new XmlOptionEx(userName, userName, userName.equalsIgnoreCase(currentUserName));
				result.appendXmlNode(xmlOption);
			}
		} finally {
			// col stays null when setDQL or execute throws, so the close is guarded.
			if (col != null) {
				col.close();
			}
		}

		return result;
	}
}
