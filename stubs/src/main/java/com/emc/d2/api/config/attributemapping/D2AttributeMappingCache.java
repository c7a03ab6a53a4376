/* Stand-in for the D2 core library: the cache of the attribute value mappings (stored value -> displayed label) of a
   repository, read from its d2_attribute_mapping objects: type_name (empty: any type), attr_name, and the parallel
   repeating attr_value / attr_label. */
package com.emc.d2.api.config.attributemapping;

import com.emc.common.dctm.queries.IDfMapping;
import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class D2AttributeMappingCache {
    public static final String D2_ATTRIBUTE_MAPPING = "d2_attribute_mapping";

    /** docbase -> its mapping, or null when the repository has none. */
    private static final Map<String, Mapping> s_cache = new HashMap<String, Mapping>();

    private D2AttributeMappingCache() {
    }

    public static void refreshCache(IDfSession session) throws DfException {
        Mapping mapping = load(session);
        synchronized (s_cache) {
            s_cache.put(session.getDocbaseName(), mapping);
        }
    }

    /** The mapping of the session's repository, or null when it defines none. */
    public static IDfMapping getMapping(IDfSession session) throws DfException {
        String docbase = session.getDocbaseName();
        synchronized (s_cache) {
            if (s_cache.containsKey(docbase)) {
                return s_cache.get(docbase);
            }
        }
        refreshCache(session);
        synchronized (s_cache) {
            return s_cache.get(docbase);
        }
    }

    private static Mapping load(IDfSession session) throws DfException {
        Map<String, String> labels = new HashMap<String, String>();
        for (String id : D2ConfigReader.getNames(session, D2_ATTRIBUTE_MAPPING).values()) {
            IDfPersistentObject object = session.getObject(new DfId(id));
            String type = D2ConfigReader.getString(object, "type_name");
            String attr = D2ConfigReader.getString(object, "attr_name");
            List<String> values = D2ConfigReader.getValues(object, "attr_value");
            List<String> texts = D2ConfigReader.getValues(object, "attr_label");
            for (int i = 0; i < values.size(); i++) {
                labels.put(Mapping.key(type, attr, values.get(i)), D2ConfigReader.valueAt(texts, i));
            }
        }
        return labels.isEmpty() ? null : new Mapping(labels);
    }

    static final class Mapping implements IDfMapping {
        private final Map<String, String> m_labels;

        Mapping(Map<String, String> labels) {
            m_labels = labels;
        }

        static String key(String type, String attr, String value) {
            return (type == null ? "" : type) + '\u0001' + attr + '\u0001' + value;
        }

        public String getMappingValue(IDfSession session, String typeName, String attrName, String value) {
            String label = m_labels.get(key(typeName, attrName, value));
            if (label == null) {
                label = m_labels.get(key("", attrName, value));
            }
            return label == null || label.length() == 0 ? value : label;
        }
    }
}
