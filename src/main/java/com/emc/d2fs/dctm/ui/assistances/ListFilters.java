/*
 * Lists the filters offered for the first selected object when it is a folder and marks the one
 * matching the user's filter preference. When that yields nothing, it falls back to two standard
 * options: current version and all versions.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOption;
import com.emc.d2.api.config.modules.filter.D2FilterConfig;
import com.emc.d2.api.config.modules.filter.Filter;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.List;
import java.util.Map;

public final class ListFilters implements IJavaAssistance {
	public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes) throws DfException, D2fsException {
		XmlNode result = new XmlNode();

		IDfPersistentObject persistentObject;
		try {
			persistentObject = context.getFirstObject();
		} catch (DfException ignore) {
			persistentObject = null;
		}

		if ((persistentObject != null) && (persistentObject instanceof IDfFolder)) {
			IDfFolder folder = (IDfFolder) persistentObject;
			Map<String, String> filterLabels = D2FilterConfig.getFilterLabels(context.getSession());
			List<String> filterList = D2FilterConfig.findValidFilterNames(folder);
			Filter selectedFilter = D2FilterConfig.findSelectedFilter(folder, filterList, context.getPreferences().getFilterName());
			String selectedFilterName = (selectedFilter != null) ? selectedFilter.getName() : "";

			for (String filterName : filterList) {
				// Option labels come from the session-wide label map, looked up by filter name.
				result.appendXmlNode(new XmlOption(filterName, filterLabels.get(filterName), filterName.equals(selectedFilterName)));
			}
		}

		// Reached both for objects that are not folders and for folders with no valid filters.
		if (!result.hasChildNodes()) {
			boolean allVersions;
			try {
				allVersions = context.getPreferences().isShowVersion();
			} catch (D2MissingSessionException ignore) {
				// Without a session the show-version preference can't be read, so Current is
				// selected.
				allVersions = false;
			}

			XmlOption xmlOption = new XmlOption("Current", labelsBundle.getString("current"), !allVersions);
			// The standard attribute sets these fallback options apart from configured filters.
			// Exactly one of the two is selected.
			xmlOption.setAttribute("standard", true);
			result.appendXmlNode(xmlOption);

			xmlOption = new XmlOption("All", labelsBundle.getString("allVersions"), allVersions);
			xmlOption.setAttribute("standard", true);
			result.appendXmlNode(xmlOption);
		}

		return result;
	}
}
