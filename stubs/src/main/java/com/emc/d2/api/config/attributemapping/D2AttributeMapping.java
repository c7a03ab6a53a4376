/* Stand-in for the D2 core library: the attribute mappings of a repository (d2_attribute_mapping objects: type_name -
   empty: any type -, attr_name, the labels of stored values - parallel repeating attr_value / attr_label - and the
   dictionary giving the attribute's values: dictionary_name, with dictionary_key, the alias or locale of its labels).
   The displayed value of a stored value is its label, else its label in the dictionary, else the value itself. */
package com.emc.d2.api.config.attributemapping;

import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class D2AttributeMapping implements IDfMapping {
    private static final String DICTIONARY_NAME = "dictionary_name";
    private static final String DICTIONARY_KEY = "dictionary_key";

    /** Rows {type_name, attr_name, dictionary_name, dictionary_key}. */
    private final List<String[]> m_rows = new ArrayList<String[]>();
    /** type + attribute + stored value -> label */
    private final Map<String, String> m_labels = new HashMap<String, String>();

    public D2AttributeMapping(IDfSession session) throws DfException {
        for (String id : D2ConfigReader.getNames(session, D2AttributeMappingCache.D2_ATTRIBUTE_MAPPING).values()) {
            IDfPersistentObject object = session.getObject(new DfId(id));
            String[] row = { D2ConfigReader.getString(object, "type_name"), D2ConfigReader.getString(object, "attr_name"),
                D2ConfigReader.getString(object, DICTIONARY_NAME), D2ConfigReader.getString(object, DICTIONARY_KEY) };
            for (int i = 0; i < row.length; i++) {
                row[i] = row[i] == null ? "" : row[i];
            }
            m_rows.add(row);
            List<String> values = D2ConfigReader.getValues(object, "attr_value");
            List<String> texts = D2ConfigReader.getValues(object, "attr_label");
            for (int i = 0; i < values.size(); i++) {
                m_labels.put(key(row[0], row[1], values.get(i)), D2ConfigReader.valueAt(texts, i));
            }
        }
    }

    private static String key(String type, String attr, String value) {
        return (type == null ? "" : type) + '\u0001' + attr + '\u0001' + value;
    }

    /** Whether the repository has no mapping. */
    boolean isEmpty() {
        return m_rows.isEmpty();
    }

    /** The mapping of the attribute of the type (of that type first, else of any type), or null. */
    private String[] find(String typeName, String attrName) {
        String[] anyType = null;
        for (String[] row : m_rows) {
            if (row[1].equals(attrName)) {
                if (row[0].equals(typeName)) {
                    return row;
                }
                if (row[0].length() == 0 && anyType == null) {
                    anyType = row;
                }
            }
        }
        return anyType;
    }

    /** Whether the attribute of the type is mapped. */
    public boolean hasAttr(IDfSession session, String typeName, String attrName) {
        return find(typeName, attrName) != null;
    }

    /** The dictionary of the mapping of the attribute of the type, or null when its values come from no dictionary. */
    public DictionaryMapping getDictionaryMapping(IDfSession session, String typeName, String attrName) {
        String[] row = find(typeName, attrName);
        return row == null || row[2].length() == 0 ? null : new DictionaryMapping(row[2], row[3]);
    }

    /** The types named by the mappings (not the mappings of any type), in the order of the mapping objects. */
    List<String> getTypeNames() {
        List<String> result = new ArrayList<String>();
        for (String[] row : m_rows) {
            if (row[0].length() > 0 && !result.contains(row[0])) {
                result.add(row[0]);
            }
        }
        return result;
    }

    /** The attributes mapped for the type. */
    List<String> getAttrNames(String typeName) {
        List<String> result = new ArrayList<String>();
        for (String[] row : m_rows) {
            if (row[0].equals(typeName) && row[1].length() > 0 && !result.contains(row[1])) {
                result.add(row[1]);
            }
        }
        return result;
    }

    public String getMappingValue(IDfSession session, String typeName, String attrName, String value) throws DfException {
        String label = m_labels.get(key(typeName, attrName, value));
        if (label == null) {
            label = m_labels.get(key("", attrName, value));
        }
        if ((label == null || label.length() == 0) && value != null && value.length() > 0) {
            DictionaryMapping dictionary = getDictionaryMapping(session, typeName, attrName);
            if (dictionary != null) {
                try {
                    label = D2DictionaryCache.getCacheLabel(session, dictionary.getDictionaryName(),
                            dictionary.getDictionaryKey(), null, value);
                } catch (C6ObjectNotFoundByNameException e) {
                    label = null; // the mapping names a dictionary the repository lacks
                }
            }
        }
        return label == null || label.length() == 0 ? value : label;
    }

    public static class DictionaryMapping {
        private final String m_dictionaryName;
        private final String m_dictionaryKey;

        DictionaryMapping(String dictionaryName, String dictionaryKey) {
            m_dictionaryName = dictionaryName;
            m_dictionaryKey = dictionaryKey;
        }

        public String getDictionaryName() {
            return m_dictionaryName;
        }

        /** The alias or locale of the labels ("" or null: the value names). */
        public String getDictionaryKey() {
            return m_dictionaryKey;
        }
    }
}
