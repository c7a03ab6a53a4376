/* Stand-in for the D2 core library: the cache of the attribute mappings of each repository (see D2AttributeMapping:
   stored value -> displayed label), read from its d2_attribute_mapping objects. */
package com.emc.d2.api.config.attributemapping;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.HashMap;
import java.util.Map;

public final class D2AttributeMappingCache {
    public static final String D2_ATTRIBUTE_MAPPING = "d2_attribute_mapping";

    /** docbase -> its mapping, or null when the repository has none. */
    private static final Map<String, D2AttributeMapping> s_cache = new HashMap<String, D2AttributeMapping>();

    private D2AttributeMappingCache() {
    }

    public static void refreshCache(IDfSession session) throws DfException {
        D2AttributeMapping mapping = new D2AttributeMapping(session);
        synchronized (s_cache) {
            s_cache.put(session.getDocbaseName(), mapping.isEmpty() ? null : mapping);
        }
    }

    /** The mapping of the session's repository, or null when it defines none. */
    public static D2AttributeMapping getMapping(IDfSession session) throws DfException {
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
}
