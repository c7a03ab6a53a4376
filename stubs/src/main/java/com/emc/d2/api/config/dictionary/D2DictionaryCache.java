/* Stand-in for the D2 core library: the cache of the D2 dictionaries of each repository, filled from the
   d2_dictionary objects when first read and reloaded on refresh. */
package com.emc.d2.api.config.dictionary;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.HashMap;
import java.util.Map;

public final class D2DictionaryCache {
    /** docbase -> dictionary name -> dictionary */
    private static final Map<String, Map<String, D2Dictionary>> s_cache = new HashMap<String, Map<String, D2Dictionary>>();

    private D2DictionaryCache() {
    }

    /** Reloads the named dictionary, or all of them when the name is null. */
    public static void refreshCache(IDfSession session, String name) throws DfException {
        String docbase = session.getDocbaseName();
        if (name == null) {
            Map<String, D2Dictionary> all = new HashMap<String, D2Dictionary>();
            for (String dictionaryName : D2ConfigReader.getNames(session, ID2Dictionary.D2_DICTIONARY).keySet()) {
                D2Dictionary dictionary = load(session, dictionaryName);
                if (dictionary != null) {
                    all.put(dictionaryName, dictionary);
                }
            }
            synchronized (s_cache) {
                s_cache.put(docbase, all);
            }
        } else {
            D2Dictionary dictionary = load(session, name);
            synchronized (s_cache) {
                Map<String, D2Dictionary> dictionaries = s_cache.get(docbase);
                if (dictionaries == null) {
                    dictionaries = new HashMap<String, D2Dictionary>();
                    s_cache.put(docbase, dictionaries);
                }
                if (dictionary == null) {
                    dictionaries.remove(name);
                } else {
                    dictionaries.put(name, dictionary);
                }
            }
        }
    }

    static D2Dictionary get(IDfSession session, String name) throws DfException {
        synchronized (s_cache) {
            Map<String, D2Dictionary> dictionaries = s_cache.get(session.getDocbaseName());
            if (dictionaries != null && dictionaries.containsKey(name)) {
                return dictionaries.get(name);
            }
        }
        refreshCache(session, name);
        synchronized (s_cache) {
            return s_cache.get(session.getDocbaseName()).get(name);
        }
    }

    private static D2Dictionary load(IDfSession session, String name) throws DfException {
        IDfPersistentObject object = D2ConfigReader.getByName(session, ID2Dictionary.D2_DICTIONARY, name);
        return object == null ? null : new D2Dictionary(object);
    }
}
