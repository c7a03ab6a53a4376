/*
 * Lists every stored version of a dictionary archive named by the object_name attribute as
 * options, newest creation date first, each valued by that version's object id.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;

public final class ListDictionaryCheckoutVersions implements IJavaAssistance {
	public ListDictionaryCheckoutVersions() {
	}

	public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes) throws DfException, D2fsException {
		XmlNode result = new XmlNode();

		String objectName = (String) attributes.get("object_name");
		if (objectName != null) {
			StringBuilder sb = new StringBuilder("select r_object_id,r_version_label,r_creation_date, log_entry from ");
			sb.append("d2_dictionary_archive");
			// The (all) modifier makes the DQL query return every version of the archive, not only
			// the current one.
			sb.append(" (all) where ");
			sb.append("d2_dictionary_name");
			sb.append("='");
			// Quotes are doubled to keep the name inside the DQL literal
			sb.append(objectName.replace("'", "''"));
			// Column 3 is r_creation_date.
			sb.append("' order by 3 desc");

			String dql = sb.toString();
			IDfQuery query = new DfQuery();
			IDfCollection col = null;
			try {
				query.setDQL(dql);
				col = query.execute(context.getSession(), DfQuery.DF_READ_QUERY);
				while (col.next()) {
					// Reuses the query builder as the label buffer and resets it to the object
					// name for each row.
					sb.replace(0, sb.length(), objectName).append(" - ");

					int count = col.getValueCount(DfDocbaseConstants.R_VERSION_LABEL) - 1;
					// Labels are appended from last to first with no separator, and CURRENT is
					// skipped. For labels 1.1 and CURRENT a row reads "name - 1.1 ( date )  - log
					// entry".
					for (int i = count; i >= 0; i--) {
						String version = col.getRepeatingString(DfDocbaseConstants.R_VERSION_LABEL, i);
						if (!version.equals(DfDocbaseConstants.CURRENT)) {
							sb.append(version);
						}
					}

					sb.append(" ( ").append(col.getString("r_creation_date")).append(" ) ");
					sb.append(" - ").append(col.getString("log_entry"));
					result.appendXmlNode(new XmlOptionEx(col.getString(DfDocbaseConstants.R_OBJECT_ID), sb.toString()));
				}
			} finally {
				// Closing the collection in finally releases it even when iteration throws.
				if (col != null) col.close();
			}
		}

		return result;
	}
}
