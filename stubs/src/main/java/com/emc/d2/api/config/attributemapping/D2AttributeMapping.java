/* Stand-in for the D2 core library: the attribute mappings of a repository (d2_attribute_mapping objects: type_name -
   empty: any type -, attr_name, and the dictionary giving the attribute's values: dictionary_name, with dictionary_key,
   the alias or locale of its labels). */
package com.emc.d2.api.config.attributemapping;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.List;

public class D2AttributeMapping {
    private static final String DICTIONARY_NAME = "dictionary_name";
    private static final String DICTIONARY_KEY = "dictionary_key";

    /** Rows {type_name, attr_name, dictionary_name, dictionary_key}. */
    private final List<String[]> m_rows = new ArrayList<String[]>();

    public D2AttributeMapping(IDfSession session) throws DfException {
        if (D2ConfigReader.isInstalled(session, D2AttributeMappingCache.D2_ATTRIBUTE_MAPPING)) {
            for (String[] row : D2ConfigReader.select(session, "select type_name, attr_name, " + DICTIONARY_NAME + ", "
                    + DICTIONARY_KEY + " from " + D2AttributeMappingCache.D2_ATTRIBUTE_MAPPING + " order by object_name",
                    "type_name", "attr_name", DICTIONARY_NAME, DICTIONARY_KEY)) {
                for (int i = 0; i < row.length; i++) {
                    row[i] = row[i] == null ? "" : row[i];
                }
                m_rows.add(row);
            }
        }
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
