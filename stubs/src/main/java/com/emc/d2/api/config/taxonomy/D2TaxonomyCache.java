/* Stand-in for the D2 core library: the cache of the D2 taxonomies (d2_taxonomy objects, by name) of each repository. */
package com.emc.d2.api.config.taxonomy;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.HashMap;
import java.util.Map;

public final class D2TaxonomyCache {
    public static final String D2_TAXONOMY = "d2_taxonomy";
    /** docbase -> taxonomy name -> object id */
    private static final Map<String, Map<String, String>> s_cache = new HashMap<String, Map<String, String>>();

    private D2TaxonomyCache() {
    }

    /** Reloads the named taxonomy, or all of them when the name is null. */
    public static void refreshCache(IDfSession session, String name) throws DfException {
        String docbase = session.getDocbaseName();
        if (name == null) {
            Map<String, String> all = D2ConfigReader.getNames(session, D2_TAXONOMY);
            synchronized (s_cache) {
                s_cache.put(docbase, all);
            }
        } else {
            IDfPersistentObject object = D2ConfigReader.getByName(session, D2_TAXONOMY, name);
            synchronized (s_cache) {
                Map<String, String> taxonomies = s_cache.get(docbase);
                if (taxonomies == null) {
                    taxonomies = new HashMap<String, String>();
                    s_cache.put(docbase, taxonomies);
                }
                if (object == null) {
                    taxonomies.remove(name);
                } else {
                    taxonomies.put(name, object.getObjectId().getId());
                }
            }
        }
    }
}
