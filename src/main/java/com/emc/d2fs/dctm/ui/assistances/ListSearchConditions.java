/*
 * Builds the list of comparison operators offered for one attribute in a search form, as options
 * keyed by operator name. It reads the searched types and the attribute name from the request map.
 * It resolves the attribute's data type against the last searched type, or against the registered
 * table of that name when no such type exists. From that data type it picks a text-matching or an
 * ordering operator set. Any missing or empty input yields an empty list rather than an error, and
 * the first operator is preselected.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfAttr;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.option.Option;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ListSearchConditions implements IJavaAssistance
{
	private final static Logger LOG = LoggerFactory.getLogger(ListSearchConditions.class.getName());

	@SuppressWarnings({"rawtypes", "unchecked"})
	@Override
	public List<Option> getValue(D2fsContext context, MultiResourceBundle labelsBundle, java.util.Map attributes) throws DfException, D2fsException {
		// Stays empty, and is returned as is, whenever one of the input checks below fails.
		List<Option> result = new ArrayList<Option>();
		IDfSession session = context.getSession();
		String paramForType = "searched_types";
		if (attributes.containsKey(paramForType) && attributes.get(paramForType) != null)
		{
			if (attributes.containsKey("attr") && attributes.get("attr") != null)
			{
				LOG.debug("Conditions list : {}", attributes);
				List<String> typeNames = null;
				// The searched types may arrive as a list or as one comma-separated string; an
				// empty list leaves typeNames null, so nothing is returned.
				if (attributes.get(paramForType) instanceof List)
				{
					if (((List) attributes.get(paramForType)).size() > 0)
					{
						typeNames = (List) attributes.get(paramForType);
					}
				}
				else
				{
					// A plain string such as "a,b" is split on commas into the two names a and b.
					typeNames = new ArrayList<String>();
					typeNames.addAll(StringUtil.split((String) attributes.get(paramForType), ','));
				}
				if (typeNames != null && typeNames.size() != 0)
				{
					String attrName;
					// Only the first entry of a list-valued attr is used; an empty list gives an
					// empty name and therefore an empty result.
					if (attributes.get("attr") instanceof List) {
						List attrNames = (List) attributes.get("attr");
						if (attrNames.size() > 0) {
							attrName = (String) attrNames.get(0);
						} else {
							attrName = "";
						}
					} else {
						attrName = (String) attributes.get("attr");
					}
					if (attrName != null && attrName.length() != 0)
					{
						// Only the last searched type decides the data type: for types [x, y] the
						// attribute is looked up on y.
						String typeName = typeNames.get(typeNames.size() - 1);
						// Every "dm_dbo." occurrence is removed before lookup, so "dm_dbo.orders"
						// is resolved as "orders".
						if (typeName.startsWith("dm_dbo.")) {
							typeName = StringUtil.replaceAll(typeName, "dm_dbo.", "");
						}
						IDfType type = session.getType(typeName);
						// String is the fallback when the attribute is not found, or when the
						// table column's datatype is none of string, date or integer.
						int iDataType = IDfAttr.DM_STRING;
						if (type != null) {
							int i = type.findTypeAttrIndex(attrName);
							if (i >= 0) {
								iDataType = type.getTypeAttrDataTypeAt(i);
							}
						} else {
							// With no such type, the name is looked up as a registered table,
							// quote-escaped inside the qualification. The column_name and
							// column_datatype repeating values are parallel, so the index found in
							// one reads the other.
							StringBuilder qualification = new StringBuilder();
							qualification.append("dm_registered where table_name = '");
							qualification.append(StringUtil.escapeQuote(typeName));
							qualification.append("'");
							IDfPersistentObject persistentObject = session.getObjectByQualification(qualification.toString());
							if (persistentObject != null) {
								int i = persistentObject.findString("column_name", attrName);
								if (i >= 0) {
									String sDataType = persistentObject.getRepeatingString("column_datatype", i);
									if (sDataType.equalsIgnoreCase("string")) {
										iDataType = IDfAttr.DM_STRING;
									} else if (sDataType.equalsIgnoreCase("date")) {
										iDataType = IDfAttr.DM_TIME;
									} else if (sDataType.equalsIgnoreCase("integer")) {
										iDataType = IDfAttr.DM_INTEGER;
									}
								}
							}
						}
						List<String> conditions = new ArrayList<String>();
						// Integer, double and date attributes get ordering operators; string and
						// every other data type get text-matching operators. Each set has six
						// entries.
						if (iDataType == IDfAttr.DM_STRING) {
							conditions.add("equals");
							conditions.add("notEquals");
							conditions.add("beginWith");
							conditions.add("endWith");
							conditions.add("contains");
							conditions.add("notContains");
						} else if (iDataType == IDfAttr.DM_INTEGER || iDataType == IDfAttr.DM_DOUBLE) {
							conditions.add("equals");
							conditions.add("notEquals");
							conditions.add("isGreaterThan");
							conditions.add("isGreaterOrEqualsThan");
							conditions.add("isLessThan");
							conditions.add("isLessOrEqualsThan");
						} else if (iDataType == IDfAttr.DM_TIME) {
							conditions.add("equals");
							conditions.add("notEquals");
							conditions.add("isGreaterThan");
							conditions.add("isGreaterOrEqualsThan");
							conditions.add("isLessThan");
							conditions.add("isLessOrEqualsThan");
						} else {
							conditions.add("equals");
							conditions.add("notEquals");
							conditions.add("beginWith");
							conditions.add("endWith");
							conditions.add("contains");
							conditions.add("notContains");
						}
						// The dialog bundle is a fallback; if it is also null, the operator keys
						// themselves are shown as text.
						if (labelsBundle == null)
							labelsBundle = context.getDialogBundle("AdvancedSearchDialog");
						for (int i = 0; i < conditions.size(); i++)
						{
							String value = conditions.get(i);
							String text = value;
							if (labelsBundle != null) {
								// A key missing from the bundle is shown as the key itself.
								text = labelsBundle.getString(value, value);
							}
							Option option = new Option();
							option.setKey(value);
							option.setValue(text);
							// Only the first operator, which is equals in every set, is
							// preselected.
							if (i == 0) option.setSelected(true);
							result.add(option);
						}
					}
				}
			}
		}
		return result;
	}

}
