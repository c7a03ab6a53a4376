/*
 * Lists the visible document formats of the repository as options, marking the format of the
 * current object's content as selected. A DQL query reads every format not flagged hidden, sorted
 * by description regardless of case. Each option carries the format's DOS extension. An option is
 * also flagged as a default format when the user's preferences list that format name.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Map;
import java.util.Set;

/**
 * Java assistance for retrieving list of document formats
 */
public final class ListFormats implements IJavaAssistance {

	/**
	 * Constructor
	 */
	public ListFormats() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.emc.d2fs.dctm.ui.assistances.IJavaAssistance#getValue(com.emc.d2fs.dctm
	 * .web.services.D2fsContext, com.emc.common.java.bundles.MultiResourceBundle, java.util.Map)
	 */
	public Object getValue(final D2fsContext context, final MultiResourceBundle labelsBundle,
			final Map<String, Object> attributes) throws DfException, D2fsException {

		// prepare result
		final XmlNode result = new XmlNode();

		// get session
		final IDfSession session = context.getSession();

		// retrieve list of default formats
		final Set setDefaultFormats = context.getPreferences().getDefaultFormats();

		// detect current value 
		String selectedValue = null;
		// Only a sysobject has a content type; for any other object, or none, selectedValue stays
		// null and key.equals(null) is false, so no option is selected.
		final IDfPersistentObject object = context.getFirstObject();
		if (object instanceof IDfSysObject) {
			final IDfSysObject sysObject = (IDfSysObject) object;
			selectedValue = sysObject.getContentType();
		}

		// prepare DQL
		final String dql = "select upper(description), name, description, dos_extension from dm_format where is_hidden = false order by 1";

		// execute DQL
		final IDfQuery query = new DfQuery();
		IDfCollection col = null;
		try {
			query.setDQL(dql);
			col = query.execute(session, IDfQuery.DF_READ_QUERY);
			while (col.next() == true) {
				final String key = col.getString("name");
				final String label = col.getString("description");
				final String dosExtension = col.getString("dos_extension");
				final XmlNode option = new XmlOptionEx(key, label, key.equals(selectedValue));
				option.setAttribute("dos_extension", dosExtension);
				// The default_format attribute is set only on matching keys and is simply absent
				// on the others.
				if (setDefaultFormats.contains(key)) {
					option.setAttribute("default_format", true);
				}
				result.appendXmlNode(option);
			}

		} finally {
			// The finally block closes the collection even when a read fails; col is still null if
			// execute threw, hence the check.
			if (col != null) {
				col.close();
			}
		}
		return result;
	}
}
