/*
 * Builds an XML option list of searchable attributes for the types named in the "searched_types"
 * entry, with the options in the "value" entry marked as selected. The selected types are widened
 * with their supertypes. Attribute names are then gathered from each search configuration found
 * for the session user that covers one of those types. Attributes missing from a selected type, or
 * typed differently across selected types, are dropped. The rest are labelled from the attribute
 * bundle according to the display mode option and sorted case-insensitively by label.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.bundles.DfAttributeBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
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

/**
 * Has no fields, so each call works only from its arguments and the session.
 */
public final class ListSearchAttributes implements IJavaAssistance {

	@SuppressWarnings({"rawtypes", "unchecked"})
	@Override
	public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map attributes) throws DfException, D2fsException {
		// Options are appended here at the end. It is returned empty when no usable type is given.
		XmlNode result = new XmlNode();
		List defaultValues = new ArrayList();
		IDfSession session = context.getSession();
		if (attributes.containsKey("searched_types") && (attributes.get("searched_types") != null)) {
			IDfBundle attributeBundle = DfAttributeBundle.getBundle(session);
			List selectedTypeNames = null;
			// A list with no elements leaves selectedTypeNames null, which leads to the early
			// empty return below.
			if (attributes.get("searched_types") instanceof List) {
				if (((List) attributes.get("searched_types")).size() > 0) {
					selectedTypeNames = (List) attributes.get("searched_types");
				}
			} else {
				selectedTypeNames = new ArrayList();
				String tmpValue = (String) attributes.get("searched_types");
				if (tmpValue != null && tmpValue.length() > 0) {
					// Commas become the same separator as "¬", so "dm_document,my_type" splits
					// into two names.
					selectedTypeNames = StringUtil.split(tmpValue.replaceAll(",", "¬"), "¬");
				}
			}
			// If no type was selected, we return empty option list
			if (selectedTypeNames == null || selectedTypeNames.size() == 0 ||
					selectedTypeNames.get(0) == null || selectedTypeNames.get(0).equals("")) {
				return result;
			}
			// The copy keeps selectedTypeNames unchanged, because the attribute filtering further
			// down checks only the types the caller chose, not the added supertypes.
			List typeNames = new ArrayList(selectedTypeNames);
			List typeNamesToAdd = new ArrayList();
			// Only the caller's types are scanned, because new supertypes go to typeNamesToAdd and
			// join typeNames only after the loop.
			for (int i = 0; i < typeNames.size(); i++) {
				String typeName = (String) typeNames.get(i);
				List superTypes = DfTypeUtil.getListSuperType(session, typeName);
				if (superTypes != null) {
					// Removing names already known keeps each supertype in the list only once.
					superTypes.removeAll(typeNames);
					superTypes.removeAll(typeNamesToAdd);
					typeNamesToAdd.addAll(superTypes);
				}
			}
			typeNames.addAll(typeNamesToAdd);
			// Default selections may come as a list or as a single non-empty string.
			if (attributes.containsKey("value")) {
				Object value = attributes.get("value");
				if (value instanceof List) {
					defaultValues.addAll((List) value);
				} else {
					String sVal = (String) value;
					if (sVal != null && sVal.length() > 0) {
						defaultValues.add(value);
					}
				}
			}
			// Maps each attribute to the first type it was found under, which is later used to
			// look up its label.
			Map typesAttr = new HashMap();
			List listAttrNames = new ArrayList();
			List searchConfigList = D2SearchConfig.findValidConfigNames(session.getUser(null));
			for (int i = 0; i < searchConfigList.size(); i++) {
				String configName = (String) searchConfigList.get(i);
				ID2SearchConfig searchConfig = D2SearchConfig.getInstanceByName(session, configName);
				List searchTypeNames = searchConfig.getSearchTypeNames();
				for (int j = 0; j < searchTypeNames.size(); j++) {
					String typeName = (String) searchTypeNames.get(j);
					if (typeNames.contains(typeName)) {
						List tmpAttrNames = searchConfig.getAttrNames(typeName);
						for (int k = 0; k < tmpAttrNames.size(); k++) {
							String attrName = (String) tmpAttrNames.get(k);
							if (listAttrNames.contains(attrName) == false) {
								listAttrNames.add(attrName);
								typesAttr.put(attrName, typeName);
							}
						}
						tmpAttrNames.removeAll(listAttrNames);
						listAttrNames.addAll(tmpAttrNames);
					}
				}
			}
			// Drop attributes missing from a selected type or having conflicting data types
			List toRemove = new ArrayList();
			Map attrNameToDataType = new HashMap();
			for (int i = 0; i < selectedTypeNames.size(); i++) {
				String typeName = (String) selectedTypeNames.get(i);
				for (int j = 0; j < listAttrNames.size(); j++) {
					String attrName = (String) listAttrNames.get(j);
					// When the name is not a repository type, it is looked up as a registered
					// table, whose repeating column_name and column_datatype values give the
					// column types.
					IDfType type = session.getType(typeName);
					// String is kept when nothing better is known, so an unresolved type or table
					// never removes an attribute.
					int iDataType = IDfType.DF_STRING;
					if (type != null) {
						int attrIndex = type.findTypeAttrIndex(attrName);
						if (attrIndex < 0) {
							toRemove.add(attrName);
						} else {
							iDataType = type.getTypeAttrDataTypeAt(attrIndex);
						}
					} else {
						StringBuilder qualification = new StringBuilder();
						qualification.append("dm_registered where table_name = '");
						qualification.append(StringUtil.escapeQuote(typeName));
						qualification.append("'");
						IDfSysObject registered = (IDfSysObject) session.getObjectByQualification(qualification.toString());
						if (registered != null) {
							int attrIndex = registered.findString("column_name", attrName);
							if (attrIndex < 0) {
								toRemove.add(attrName);
							} else {
								String sDataType = registered.getRepeatingString("column_datatype", attrIndex);
								// Any other column data type text is treated as a string.
								if (sDataType.equalsIgnoreCase("string")) iDataType = IDfType.DF_STRING;
								else if (sDataType.equalsIgnoreCase("date")) iDataType = IDfType.DF_TIME;
								else if (sDataType.equalsIgnoreCase("integer")) iDataType = IDfType.DF_INTEGER;
							}
						}
					}
					// For example, if "code" is a string in one selected type and an integer in
					// another, it is marked for removal. The first data type recorded stays in the
					// map.
					if (attrNameToDataType.containsKey(attrName) && ((Integer) attrNameToDataType.get(attrName)).intValue() != iDataType) {
						toRemove.add(attrName);
					} else {
						attrNameToDataType.put(attrName, iDataType);
					}
				}
			}
			if (toRemove.contains("r_object_id")) {
				toRemove.remove("r_object_id");
			}
			// removeAll drops every occurrence of each marked name.
			listAttrNames.removeAll(toRemove);
			// Labels are keys compared without case, so "Title" and "title" share one entry and
			// the later put wins. Iteration yields the options sorted by label.
			Map optionsMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
			Map labelToUpdateMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
			ID2Options options = context.getOptions();
			int displayMode = options.getAttributeListDisplayMode();
			// Find labels shared by several attributes
			if (displayMode == 0) {
				for (int i = 0; i < listAttrNames.size(); i++) {
					String attrName = (String) listAttrNames.get(i);
					String typeName = (String) typesAttr.get(attrName);
					if (attrName.equals("r_object_id")) {
						// r_object_id is labelled against dm_sysobject rather than the type it was
						// collected under.
						typeName = "dm_sysobject";
					}
					String dctmLabel;
					int pos = attrName.indexOf('.');
					if (pos == -1) {
						dctmLabel = attributeBundle.getLabel(typeName, attrName, attrName);
					} else {
						String attrFullName;
						// Dotted names are prefixed with the type name unless the type is
						// dm_sysobject.
						if (!typeName.equals(DfDocbaseConstants.DM_SYSOBJECT)) {
							StringBuilder tmpAttrName = new StringBuilder(128);
							tmpAttrName.append(typeName);
							tmpAttrName.append('.');
							tmpAttrName.append(attrName);
							attrFullName = tmpAttrName.toString();
						} else {
							attrFullName = attrName;
						}
						dctmLabel = attributeBundle.getLabel(attrFullName, attrFullName.substring(pos + 1));
					}
					if (optionsMap.containsKey(dctmLabel) && !labelToUpdateMap.containsKey(dctmLabel)) {
						labelToUpdateMap.put(dctmLabel, null);
					}
					optionsMap.put(dctmLabel, null);
				}
				optionsMap.clear();
			}
			for (int i = 0; i < listAttrNames.size(); i++) {
				StringBuilder label = new StringBuilder();
				String attrName = (String) listAttrNames.get(i);
				String typeName = (String) typesAttr.get(attrName);
				if (attrName.equals("r_object_id")) {
					typeName = "dm_sysobject";
				}
				String dctmLabel;
				int pos = attrName.indexOf('.');
				if (pos == -1) {
					dctmLabel = attributeBundle.getLabel(typeName, attrName, attrName);
				} else {
					String attrFullName;
					if (!typeName.equals(DfDocbaseConstants.DM_SYSOBJECT)) {
						StringBuilder tmpAttrName = new StringBuilder(128);
						tmpAttrName.append(typeName);
						tmpAttrName.append('.');
						tmpAttrName.append(attrName);
						attrFullName = tmpAttrName.toString();
					} else {
						attrFullName = attrName;
					}
					dctmLabel = attributeBundle.getLabel(attrFullName, attrFullName.substring(pos + 1));
				}
				label.setLength(0);
				switch (displayMode) {
					case 0:
						label.append(dctmLabel);
						// For example, if object_name and title both resolve to "Name", they
						// become "Name (object_name)" and "Name (title)".
						if (labelToUpdateMap.containsKey(label.toString())) {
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
						// The label is the attribute name, followed by the bundle label in
						// brackets when the two differ, for example "title (Title)".
						if (!attrName.equals(dctmLabel)) {
							label.append(" (");
							label.append(dctmLabel);
							label.append(')');
						}
						break;
					case 3:
						label.append(dctmLabel);
						// The label is the bundle label, followed by the attribute name in
						// brackets when the two differ.
						if (!attrName.equals(dctmLabel)) {
							label.append(" (");
							label.append(attrName);
							label.append(')');
						}
						break;
				}
				// The key is the displayed text and the value is the attribute name submitted
				// back.
				optionsMap.put(label.toString(), attrName);
			}
			// build result
			Iterator iterator = optionsMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry e = (Map.Entry) iterator.next();
				String text = (String) e.getKey();
				String value = (String) e.getValue();
				// A selected option records its index in defaultValues, so the caller's order of
				// defaults is kept.
				boolean isSelected = defaultValues.contains(value);
				XmlOptionEx xmlOption = new XmlOptionEx(value, text, isSelected);
				if (isSelected) {
					xmlOption.setPosition(defaultValues.indexOf(value));
				}
				result.appendXmlNode(xmlOption);
			}
		}
		// Without a searched_types entry, the node comes back with no options.
		return result;
	}

}
