/*
 * Describes the columns of the first searched type as Attribute entries for search dialogs. Every
 * valid search config is scanned to build a union of searchable attribute names. If the name is
 * not a repository type, it is treated as a registered table and its columns are read in table
 * order. Otherwise the type's attributes are labelled according to the configured display mode and
 * returned sorted by label, ignoring case. An empty union marks every attribute as searchable.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.bundles.DfAttributeBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.ID2Options;
import com.emc.d2.api.config.modules.search.D2SearchConfig;
import com.emc.d2.api.config.modules.search.ID2SearchConfig;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Loads search attributes from the search config, which are used either for filtering
 * sorting or adding a search criterion to the advanced search.
 */
public final class LoadSearchAttributes implements IJavaAssistance {
    /**
     * Used by the dialog.
     */
    public static final String PARAM_TYPE = "type";

    /**
     * Loads the attributes of the first searched type or registered table.
     * 
     * <ul>
     * <li><b>searched_types</b>: list of type names, the first one is used
     * </ul>
     * 
     * @param context
     *        context
     * @param labelsBundle
     *        xml bundle
     * @param attributes
     *        param map
     * @return list of attributes
     * @throws DfException
     *         on repository errors
     * @throws D2fsException
     *         on D2FS errors
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public List<Attribute> getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map attributes) throws DfException, D2fsException {
        List<Attribute> result = new ArrayList<Attribute>();
        context.getParameterParser();
        IDfSession session = context.getSession();

        // A missing or null searched_types entry yields an empty list rather than an error.
        if (!attributes.containsKey("searched_types") || attributes.get("searched_types") == null) {
            return result;
        }
        // The value must be a List of strings. Only its first element is used; any other types in
        // it are ignored.
        List<String> searchTypes = (List<String>) attributes.get("searched_types");
        if (searchTypes == null || searchTypes.size() == 0) {
            return result;
        }

        final String typeName = searchTypes.get(0);
        List listAttrNames = new ArrayList();
        // Collect the searchable attributes of all valid search configs.
        List searchConfigList = D2SearchConfig.findValidConfigNames(session.getUser(null));
        // Every search type of every valid config adds its attribute names once. For example,
        // configs with [x, y] and [y, z] give [x, y, z]. The contains check keeps the list free of
        // duplicates.
        for (int i = 0; i < searchConfigList.size(); ++i) {
            String configName = (String) searchConfigList.get(i);
            ID2SearchConfig searchConfig = D2SearchConfig.getInstanceByName(session, configName);
            List searchTypeNames = searchConfig.getSearchTypeNames();
            for (int j = 0; j < searchTypeNames.size(); ++j) {
                String tmpTypeName = (String) searchTypeNames.get(j);
                List tmpAttrNames = searchConfig.getAttrNames(tmpTypeName);
                for (int k = 0; k < tmpAttrNames.size(); k++) {
                    String attrName = (String) tmpAttrNames.get(k);
                    if (!listAttrNames.contains(attrName)) {
                        listAttrNames.add(attrName);
                    }
                }
            }
        }

        // A null type sends the name down the registered-table branch.
        IDfType type = session.getType(typeName);
        if (type == null) { // Table (not a type), try to look for attributes

            StringBuilder qualification = new StringBuilder();
            qualification.append("dm_registered where table_name = '");
            // The table name passes through StringUtil.escapeQuote before being placed inside the
            // quoted qualification.
            qualification.append(StringUtil.escapeQuote(typeName));
            qualification.append("'");

            IDfPersistentObject persistentObject = session.getObjectByQualification(qualification.toString());
            final int columnCount = persistentObject.getInt("column_count");

            // Columns are returned in table order, unsorted. Each is flagged not repeating, and
            // its name serves as both name and value.
            for (int i = 0; i < columnCount; i++) {
                final String attrName = persistentObject.getRepeatingString("column_name", i);
                String sDataType = persistentObject.getRepeatingString("column_datatype", i);
                int iDataType = IDfType.DF_UNDEFINED;

                // The match ignores case. Types other than string, date and integer stay
                // DF_UNDEFINED, and date maps to DF_TIME.
                if (sDataType.equalsIgnoreCase("string"))
                    iDataType = IDfType.DF_STRING;
                else if (sDataType.equalsIgnoreCase("date"))
                    iDataType = IDfType.DF_TIME;
                else if (sDataType.equalsIgnoreCase("integer"))
                    iDataType = IDfType.DF_INTEGER;
                // sorting attributes
                Attribute attr = new Attribute();
                attr.setValue(attrName);
                // An empty union means no config restricts attributes, so every column counts as
                // searchable.
                attr.setIsSearchable(listAttrNames.size() == 0 || listAttrNames.contains(attrName));
                attr.setType(iDataType);
                attr.setIsRepeating(false);
                attr.setName(attrName);

                result.add(attr);
            }
            return result;
        } else { // A type   
            IDfBundle attributeBundle = DfAttributeBundle.getBundle(session);
            final int count = type.getTypeAttrCount();
            final String[] attrs = new String[count];
            final boolean[] isRepeating = new boolean[count];
            final int[] dataType = new int[count];
            // The three arrays are parallel: index i holds the name, the repeating flag and the
            // data type of the same attribute.
            for (int i = 0; i < count; ++i) {
                attrs[i] = type.getTypeAttrNameAt(i);
                isRepeating[i] = type.isTypeAttrRepeatingAt(i);
                dataType[i] = type.getTypeAttrDataTypeAt(i);
            }

            // Keys compare ignoring case, so results are ordered by label ignoring case. Two
            // labels that differ only in case share one entry, with the later attribute name
            // replacing the earlier one.
            Map mAttrs = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            // Used as a set of labels that occur more than once; its values are never read.
            Map labelToUpdateMap = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
            Map mAttrTypes = new TreeMap<String, Integer>();
            Map mAttrRepeatings = new TreeMap<String, Boolean>();

            StringBuilder label = new StringBuilder(128);
            ID2Options options = context.getOptions();
            // 0 = label (name if duplicated), 1 = name, 2 = name (label), 3 = label (name)
            int displayMode = options.getAttributeListDisplayMode();

            // Mode 0 needs a pre-pass to find duplicates. If attributes a_x and a_y are both
            // labelled Title, the second one puts Title into labelToUpdateMap. Both later become
            // "Title (a_x)" and "Title (a_y)".
            if (displayMode == 0) {
                // Identify double labels
                for (int i = 0; i < attrs.length; i++) {
                    String attrName = attrs[i];
                    String dctmLabel = attributeBundle.getLabel(typeName, attrName, attrName);
                    if (mAttrs.containsKey(dctmLabel) && !labelToUpdateMap.containsKey(dctmLabel)) {
                        labelToUpdateMap.put(dctmLabel, null);
                    }
                    mAttrs.put(dctmLabel, null);
                }
                // Emptied so the same map can collect the final label to name pairs.
                mAttrs.clear();
            }

            // Build attribute list labels
            for (int i = 0; i < attrs.length; i++) {
                String attrName = attrs[i];
                String dctmLabel = attributeBundle.getLabel(typeName, attrName, attrName);
                // The shared builder is reset for each attribute.
                label.setLength(0);

                switch (displayMode) {
                case 0:
                    label.append(dctmLabel);
                    if (labelToUpdateMap.containsKey(dctmLabel)) {
                        label.append(" (");
                        label.append(attrName);
                        label.append(')');
                    }
                    break;
                case 1:
                    label.append(attrName);
                    break;
                // The comparison is case-sensitive. An attribute title labelled Title therefore
                // becomes "title (Title)".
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
                // An unknown mode leaves the label empty, so all such attributes share the key ""
                // and only one entry survives.
                default:
                    break;
                }

                // All three maps are keyed by the same label string, which the loop below uses to
                // read the type and repeating flag.
                mAttrs.put(label.toString(), attrName);
                mAttrTypes.put(label.toString(), Integer.valueOf(dataType[i]));
                mAttrRepeatings.put(label.toString(), Boolean.valueOf(isRepeating[i]));
            }

            // TreeMap iteration returns the entries in label order, ignoring case.
            for (Iterator iterator = mAttrs.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry e = (Map.Entry) iterator.next();
                String attrLabel = (String) e.getKey();
                String attrName = (String) e.getValue();

                Attribute attr = new Attribute();
                attr.setName(attrName);
                // search config filtering
                attr.setIsSearchable(listAttrNames.size() == 0 || listAttrNames.contains(attrName));
                attr.setType((Integer) mAttrTypes.get(attrLabel));
                attr.setIsRepeating((Boolean) mAttrRepeatings.get(attrLabel));
                // Here the value holds the displayed label while name holds the attribute name. In
                // the table branch both hold the column name.
                attr.setValue(attrLabel);

                result.add(attr);
            }
            return result;
        }
    }

}
