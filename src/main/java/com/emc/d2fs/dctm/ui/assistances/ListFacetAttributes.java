/*
 * Lists the facet attributes defined across all search configurations valid for the session user,
 * as options sorted by display label, and marks those named in the value attribute as selected.
 * Facets are first merged into one map of attribute name to type name. Each facet then gets a
 * label chosen by the user's attribute list display mode and is stored under that label.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.bundles.DfAttributeBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.config.ID2Options;
import com.emc.d2.api.config.modules.search.D2SearchConfig;
import com.emc.d2.api.config.modules.search.ID2SearchConfig;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ListFacetAttributes implements IJavaAssistance {
	public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map attributes) throws DfException,
			D2fsException {
		XmlNode result = new XmlNode();

		List<String> defaultValues = new ArrayList<String>();
		// value may be a List of attribute names or a single object whose toString is used.
		if (attributes.containsKey("value")) {
			Object value = attributes.get("value");
			if (value instanceof List) {
				defaultValues.addAll((List<String>) value);
			} else {
				defaultValues.add(value.toString());
			}
		}

		IDfSession session = context.getSession();
		IDfBundle attributeBundle = DfAttributeBundle.getBundle(session);

		Map allFacets = new HashMap();
		List searchConfigList = D2SearchConfig.findValidConfigNames(session.getUser(null));
		if (searchConfigList != null && searchConfigList.size() > 0) {
			for (int i = 0; i < searchConfigList.size(); i++) {
				String configName = (String) searchConfigList.get(i);

				ID2SearchConfig searchConfig = D2SearchConfig.getInstanceByName(session, configName);
				Map facets = searchConfig.getFacets();
				// putAll lets a later configuration replace the type name of an attribute already
				// seen.
				allFacets.putAll(facets);
			}
		}

		// Options sorted by label, ignoring case.
		Map optionsMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
		ID2Options options = context.getOptions();
		int displayMode = options.getAttributeListDisplayMode();

		Iterator iterator = allFacets.keySet().iterator();
		while (iterator.hasNext()) {
			StringBuilder label = new StringBuilder();

			String attrName = (String) iterator.next(); // internal name
			String typeName = (String) allFacets.get(attrName);

			if (label.length() == 0) {
				String dctmLabel = attributeBundle.getLabel(typeName, attrName, attrName);

				// Any other display mode leaves the label empty, so all such facets share one map
				// key and only the last one put remains.
				switch (displayMode) {
				// Mode 0 shows the label and adds the internal name only when it clashes, ignoring
				// case, with an earlier label. If title and my_title are both labelled Title,
				// whichever the HashMap yields second becomes "Title (my_title)".
				case 0:
					label.append(dctmLabel);
					if (optionsMap.containsKey(dctmLabel)) {
						label.append(" (");
						label.append(attrName);
						label.append(')');
					}
					break;
				case 1:
					label.append(attrName);
					break;
				case 2:
					label.append(attrName);
					if (!attrName.equals(dctmLabel)) {
						label.append(" (");
						label.append(dctmLabel);
						label.append(')');
					}
					break;
				case 3:
					label.append(dctmLabel);
					if (!attrName.equals(dctmLabel)) {
						label.append(" (");
						label.append(attrName);
						label.append(')');
					}
					break;
				}
			}

			boolean isSelected = (defaultValues != null && defaultValues.size() > 0) ? defaultValues.contains(attrName) : false;
			XmlOptionEx xmlOption = new XmlOptionEx(attrName, label.toString(), isSelected);
			// Options whose labels differ only in case also share one key, and the later one
			// replaces the earlier.
			optionsMap.put(label.toString(), xmlOption);
		}

		iterator = optionsMap.values().iterator();
		while (iterator.hasNext()) {
			result.appendXmlNode((XmlOptionEx) iterator.next());
		}

		return result;
	}
}
