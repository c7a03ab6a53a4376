/* Stand-in for the D2 core library: the cache of the font configurations (d2_font_config objects: font name ->
   font_file) of each repository. */
package com.emc.d2.api.config.fonts;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FontConfigManager {
    public static final String D2_FONT_CONFIG = "d2_font_config";
    /** docbase -> font name -> font file */
    private static final Map<String, Map<String, String>> s_cache = new HashMap<String, Map<String, String>>();

    private FontConfigManager() {
    }

    public static void refreshCache(IDfSession session) throws DfException {
        Map<String, String> fonts = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> e : D2ConfigReader.getNames(session, D2_FONT_CONFIG).entrySet()) {
            fonts.put(e.getKey(), D2ConfigReader.getString(session.getObject(new DfId(e.getValue())), "font_file"));
        }
        synchronized (s_cache) {
            s_cache.put(session.getDocbaseName(), fonts);
        }
    }
}
