/*
 * Stand-in for the C6 common library (internal): a label table read from the repository by a DQL statement, with
 * a per repository/locale cache shared by DfTypeBundle, DfAttributeBundle and DfFormatBundle.
 */
package com.emc.common.dctm.bundles;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class DfLabelBundle implements IDfBundle {

    private static final Map<String, DfLabelBundle> CACHE = new ConcurrentHashMap<String, DfLabelBundle>();

    private final Map<String, String> m_labels = new HashMap<String, String>();

    static DfLabelBundle getCached(String key) {
        return CACHE.get(key);
    }

    static void putCached(String key, DfLabelBundle bundle) {
        CACHE.put(key, bundle);
    }

    static void removeCached(String key) {
        CACHE.remove(key);
    }

    void put(String key, String label) {
        if (key != null && label != null && label.length() > 0 && !m_labels.containsKey(key)) {
            m_labels.put(key, label);
        }
    }

    /**
     * Runs the query and stores the label (column labelAttr) by key (columns keyAttrs joined with '.'). When
     * localeAttr is given, rows of the language come first, then rows without language, then the others.
     */
    void load(IDfSession session, String dql, String labelAttr, String localeAttr, String language,
            String... keyAttrs) throws DfException {
        List<String[]> rows = new ArrayList<String[]>();
        IDfQuery query = new DfQuery();
        query.setDQL(dql);
        IDfCollection col = null;
        try {
            col = query.execute(session, IDfQuery.DF_READ_QUERY);
            while (col.next()) {
                StringBuilder key = new StringBuilder();
                for (String attr : keyAttrs) {
                    if (key.length() > 0) {
                        key.append('.');
                    }
                    key.append(col.getString(attr));
                }
                String rowLanguage = localeAttr == null ? "" : col.getString(localeAttr);
                rows.add(new String[] {key.toString(), col.getString(labelAttr), rowLanguage == null ? "" : rowLanguage,
                    keyAttrs.length > 1 ? col.getString(keyAttrs[keyAttrs.length - 1]) : null});
            }
        } finally {
            if (col != null) {
                col.close();
            }
        }
        String[] passes = {language == null ? "" : language, "", null};
        for (String pass : passes) {
            for (String[] row : rows) {
                if (pass == null || pass.equals(row[2])) {
                    put(row[0], row[1]);
                    if (row[3] != null) {
                        put(row[3], row[1]);
                    }
                }
            }
        }
    }

    public String getLabel(String key, String defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        String result = m_labels.get(key);
        if (result == null) {
            int pos = key.lastIndexOf('.');
            if (pos != -1) {
                return getLabel(key.substring(0, pos), key.substring(pos + 1), defaultValue);
            }
        }
        return result == null ? defaultValue : result;
    }

    public String getLabel(String typeName, String attrName, String defaultValue) {
        if (attrName == null) {
            return defaultValue;
        }
        if (typeName != null && typeName.length() > 0) {
            String result = m_labels.get(typeName + "." + attrName);
            if (result != null) {
                return result;
            }
        }
        String result = m_labels.get(attrName);
        return result == null ? defaultValue : result;
    }
}
