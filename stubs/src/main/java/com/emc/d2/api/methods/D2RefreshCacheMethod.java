/* Stand-in for the D2 core library: the server method refreshing the D2 configuration caches after a configuration
   changed. D2 has it reach every D2 application server; this application is the only one here (-callerUrl, the
   server that asked, names no other), so it reloads the caches of this process: "-dictionary" and "-taxonomy" name
   the dictionary / taxonomy to reload, "-all" (true) reloads all of them. */
package com.emc.d2.api.methods;

import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.taxonomy.D2TaxonomyCache;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class D2RefreshCacheMethod extends D2Method {
    public static final String ARG_DICTIONARY = "-dictionary";
    public static final String ARG_TAXONOMY = "-taxonomy";
    public static final String ARG_ALL = "-all";
    public static final String ARG_CALLER_URL = "-callerUrl";

    @Override
    protected String[] getArgumentNames() {
        return new String[] {ARG_DICTIONARY, ARG_TAXONOMY, ARG_ALL, ARG_CALLER_URL};
    }

    @Override
    protected String execute(IDfSession session, Map<String, ?> arguments) throws DfException {
        List<String> refreshed = new ArrayList<String>();
        Object all = arguments.get(ARG_ALL);
        if (all != null && Boolean.parseBoolean(all.toString().trim())) {
            D2DictionaryCache.refreshCache(session, null);
            D2TaxonomyCache.refreshCache(session, null);
            refreshed.add("all dictionaries and taxonomies");
        } else {
            String dictionary = name(arguments.get(ARG_DICTIONARY));
            if (dictionary != null) {
                D2DictionaryCache.refreshCache(session, dictionary);
                refreshed.add("dictionary " + dictionary);
            }
            String taxonomy = name(arguments.get(ARG_TAXONOMY));
            if (taxonomy != null) {
                D2TaxonomyCache.refreshCache(session, taxonomy);
                refreshed.add("taxonomy " + taxonomy);
            }
        }
        return refreshed.isEmpty() ? "No cache to refresh" : "Refreshed the cache of " + refreshed;
    }

    private static String name(Object value) {
        return value == null || value.toString().trim().length() == 0 ? null : value.toString().trim();
    }
}
