package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

/**
 * Lists user by address or group.
 * 
 * <ul>
 * <li><em>filter</em>: to optionally reduce the usernames list
 * <li><em> asynchronous </em>: set to true to return an empty list
 * </ul>
 */
public final class ListUserEmail implements IJavaAssistance {

	/**
	 * {@inheritDoc}
	 */
	public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes) throws DfException,
	D2fsException {
		XmlNode result = new XmlNode();
		String asyncVal = (String) attributes.get("asynchronous");
		if("true".equals(asyncVal)){
			// return nothing from the get go. The user needs to start typing to 
			// display a list
			return result;
		}
		String filter = (String) attributes.get("filter");
		IDfSession session = context.getSession();

		String dql = "select upper(user_name), user_name, user_address, r_is_group from dm_user where (user_address like '%@%' or (r_is_group=true and not user_name like 'dm%' and not user_name like 'd2%' and not user_name like 'grp_wf%'))";
		if ((filter != null) && (filter.length() > 0)) {
			filter = StringUtil.escapeQuote(filter);
			dql += " and upper(user_name) like '" + filter.toUpperCase() + "%'";
		}
		// fetch one more row than allowed to detect a truncated result
		int maxResultSetSize = D2fsOptions.getInstance().getListAssistanceMaxResultSetSize();
		dql += (" order by 1 enable (RETURN_TOP " + (maxResultSetSize + 1) + ")");

		IDfQuery query = new DfQuery();
		IDfCollection col = null;

		int returnCount = 0;
		boolean limitExceeded = false;
		try {
			query.setDQL(dql);
			col = query.execute(session, IDfQuery.DF_READ_QUERY);
			while (col.next()) {
				if(returnCount == maxResultSetSize) {
					limitExceeded = true;
					return result;
				}
				String address = col.getString("user_address");
				String user = col.getString("user_name");
				boolean isGroup = col.getBoolean("r_is_group");
				String label = user;
				if (isGroup == false) {
					label += " (" + address + ")";
				}
				XmlNode option = new XmlOptionEx(user, label, false);
				result.appendXmlNode(option);
				++returnCount;
			}
			return result;
		} finally {
			if (limitExceeded) {
				XmlNode trss = new XmlNode("truncatedResultSetSize");
				trss.setAttribute("v", returnCount);
				result.appendXmlNode(trss);
			}
			if (col != null) {
				col.close();
			}
		}
	}

}
