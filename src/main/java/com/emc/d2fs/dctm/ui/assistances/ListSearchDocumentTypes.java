/*
 * Builds an XML list of options for the object types a user can search, gathered from every search
 * configuration valid for the current user. Each name is labelled from the object type dictionary
 * when one is configured and has an entry for it; otherwise it is labelled from the repository
 * type labels, formatted by the user's attribute list display mode. In mode 0 a first pass finds
 * labels shared by several names, so the second pass can add the name to tell them apart. Names
 * that are not types but match a registered table get a common registered-table label and are
 * keyed by the table object's name. Options whose key appears in the request's value entry are
 * marked selected.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.bundles.DfTypeBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.config.ID2Options;
import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.dictionary.D2DictionaryInfoMap;
import com.emc.d2.api.config.modules.search.D2SearchConfig;
import com.emc.d2.api.config.modules.search.ID2SearchConfig;
import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2.api.config.search.ID2QueryConfig;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class ListSearchDocumentTypes implements IJavaAssistance
{

	@SuppressWarnings({"rawtypes", "unchecked"})
	@Override
	public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, java.util.Map attributes) throws DfException, D2fsException  {
		XmlNode result = new XmlNode();
		IDfSession session = context.getSession();
		IDfBundle typeBundle = DfTypeBundle.getBundle(session);
		ID2QueryConfig queryConfig = D2QueryConfig.getInstance(session);
		String dictionaryName = queryConfig.getObjectTypeDictionary();
		String dictionaryAliasLocale = queryConfig.getObjectTypeDictionaryAliasLocale();
		D2DictionaryInfoMap dictValues = null;
		// Dictionary labels are used only when a dictionary name is configured; otherwise
		// dictValues stays null and repository labels are used.
		if (dictionaryName != null && dictionaryName.length() > 0) {
			dictValues = D2DictionaryCache.getCacheValues(session, dictionaryName, dictionaryAliasLocale, null);
		}
		ID2Options options = context.getOptions();
		int displayMode = options.getAttributeListDisplayMode();
		// With no bundle, registered tables get an empty label.
		String labelRegisteredTable = (labelsBundle == null) ? "" : labelsBundle.getString("labelRegisteredTable");
		// Both maps are case-insensitive, so labels that differ only in case count as the same
		// label.
		Map optionsMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
		Map labelToUpdateMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);

		// The value entry, single or list, holds the keys to preselect.
		List defaultValues = new ArrayList();
		if (attributes.containsKey("value")) {
			Object value = attributes.get("value");
			if (value instanceof List) {
				defaultValues.addAll((List) value);
			} else {
				defaultValues.add(value);
			}
		}
		List typeNames = new ArrayList();
		List searchConfigList = D2SearchConfig.findValidConfigNames(session.getUser(null));
		if (searchConfigList != null && searchConfigList.size() > 0)
		{
			for (int i = 0; i < searchConfigList.size(); i++) {
				String configName = (String) searchConfigList.get(i);
				ID2SearchConfig searchConfig = D2SearchConfig.getInstanceByName(session, configName);
				List searchTypeNames = searchConfig.getSearchTypeNames();
				// Removing before adding keeps each name once across configurations and moves it
				// to its latest position: after [a, b] and then [b, c], the list is [a, b, c].
				typeNames.removeAll(searchTypeNames);
				typeNames.addAll(searchTypeNames);
			}
		}
		// Find labels shared by several types
		if (displayMode == 0)
		{
			// A label enters labelToUpdateMap the second time it is seen, for example when two
			// types are both labelled Document. optionsMap serves only this detection and is
			// cleared afterwards.
			for (int i = 0; i < typeNames.size(); i++)
			{
				String tmpTypeName = (String) typeNames.get(i);
				String dctmLabel = typeBundle.getLabel(tmpTypeName, tmpTypeName);
				// Registered tables get a common label
				IDfType type = session.getType(tmpTypeName);
				if (type == null) {
					StringBuilder qualification = new StringBuilder();
					qualification.append("dm_registered where table_name = '");
					qualification.append(StringUtil.escapeQuote(tmpTypeName));
					qualification.append("'");
					IDfSysObject registered = (IDfSysObject) session.getObjectByQualification(qualification.toString());
					if (registered != null) {
						// Every registered table shares this one label, so two or more of them
						// always count as a shared label.
						dctmLabel = labelRegisteredTable;
					}
				}
				if (optionsMap.containsKey(dctmLabel) && !labelToUpdateMap.containsKey(dctmLabel))
				{
					labelToUpdateMap.put(dctmLabel, null);
				}
				optionsMap.put(dctmLabel, null);
			}
			optionsMap.clear();
		}
		for (int i = 0; i < typeNames.size(); i++)
		{
			StringBuilder label = new StringBuilder();
			String tmpTypeName = (String) typeNames.get(i);
			// A dictionary label is used verbatim; the display-mode formatting below applies only
			// when it is absent or empty.
			if (dictValues != null && dictValues.getLabel(tmpTypeName) != null)
			{
				label.append(dictValues.getLabel(tmpTypeName));
			}
			if (label.length() == 0)
			{
				String dctmLabel = typeBundle.getLabel(tmpTypeName, tmpTypeName);
				// A name that is not a type may be a registered table
				IDfType type = session.getType(tmpTypeName);
				boolean isRegistered = false;
				if (type == null) {
					StringBuilder qualification = new StringBuilder();
					qualification.append("dm_registered where table_name = '");
					qualification.append(StringUtil.escapeQuote(tmpTypeName));
					qualification.append("'");
					IDfSysObject registered = (IDfSysObject) session.getObjectByQualification(qualification.toString());
					if (registered != null) {
						isRegistered = true;
						// For a registered table, the key shown and selected becomes the table
						// object's name rather than the searched name.
						tmpTypeName = registered.getObjectName();
						dctmLabel = labelRegisteredTable;
					}
				}
				// In mode 0 the label is shown, with the name added for shared labels and
				// registered tables. Mode 1 shows only the name. Mode 2 shows the name with a
				// differing label added, so a type t labelled Contract gives "t (Contract)". Mode
				// 3 shows the reverse, "Contract (t)". Any other mode leaves the label empty.
				switch (displayMode)
				{
				case 0:
					label.append(dctmLabel);
					if (labelToUpdateMap.containsKey(dctmLabel) || isRegistered)
					{
						label.append(" (");
						label.append(tmpTypeName);
						label.append(')');
					}
					break;
				case 1:
					label.append(tmpTypeName);
					break;
				case 2:
					label.append(tmpTypeName);
					if (!tmpTypeName.equals(dctmLabel))
					{
						label.append(" (");
						label.append(dctmLabel);
						label.append(')');
					}
					break;
				case 3:
					label.append(dctmLabel);
					if (!tmpTypeName.equals(dctmLabel))
					{
						label.append(" (");
						label.append(tmpTypeName);
						label.append(')');
					}
					break;
				default:
				}
			}
			// Selection compares the key as finally set, which for a registered table is the
			// object name.
			boolean isSelected = defaultValues != null && defaultValues.size() > 0 ? defaultValues.contains(tmpTypeName) : false;
			result.appendXmlNode(new XmlOptionEx(tmpTypeName, label.toString(), isSelected));
		}
		return result;
	}

}
