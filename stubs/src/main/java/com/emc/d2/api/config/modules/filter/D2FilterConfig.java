/* Stand-in for the D2 core library: the version filters of folder contents (d2_filter_config objects, labelled by
   locale: the type shown, a DQL condition, all versions or not); the filters valid for a folder come from the filter
   switch (d2_documentset_switch named d2_filter_config). */
package com.emc.d2.api.config.modules.filter;

import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class D2FilterConfig {
    public static final String D2_FILTER_CONFIG = "d2_filter_config";
    /** Of a filter: the type of the objects shown (empty or dm_sysobject: any), their DQL condition, all versions. */
    public static final String TYPE_NAME = "type_name";
    public static final String DQL_FILTER = "dql_filter";
    public static final String ALL_VERSIONS = "all_versions";

    private D2FilterConfig() {
    }

    /** Name -> label (in the session's locale, else the name) of all the filters. */
    public static Map<String, String> getFilterLabels(IDfSession session) throws DfException {
        Locale locale = DfSessionUtil.getLocale(session);
        Map<String, String> labels = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> e : D2ConfigReader.getNames(session, D2_FILTER_CONFIG).entrySet()) {
            String label = D2ConfigReader.getLabel(session.getObject(new DfId(e.getValue())), locale);
            labels.put(e.getKey(), label == null ? e.getKey() : label);
        }
        return labels;
    }

    /** The names of the filters valid for the folder and the user of its session. */
    public static List<String> findValidFilterNames(IDfFolder folder) throws DfException {
        List<String> names = D2ConfigReader.findValidConfigNames(folder.getSession(), D2_FILTER_CONFIG, folder);
        Map<String, String> existing = D2ConfigReader.getNames(folder.getSession(), D2_FILTER_CONFIG);
        names.retainAll(existing.keySet());
        return names;
    }

    /** The filter among the valid ones: the preferred one if valid, else the first one; null when none is valid. */
    public static Filter findSelectedFilter(IDfFolder folder, List<String> filterNames, String preferredName)
            throws DfException {
        if (filterNames == null || filterNames.isEmpty()) {
            return null;
        }
        String name = preferredName != null && filterNames.contains(preferredName) ? preferredName : filterNames.get(0);
        IDfPersistentObject config = D2ConfigReader.getByName(folder.getSession(), D2_FILTER_CONFIG, name);
        return new Filter(name, D2ConfigReader.getString(config, TYPE_NAME), D2ConfigReader.getString(config, DQL_FILTER),
                D2ConfigReader.getBoolean(config, ALL_VERSIONS, false));
    }

    /** The filter among those valid for the folder: the preferred one if valid, else the first one; null if none. */
    public static Filter findSelectedFilter(IDfFolder folder, String preferredName) throws DfException {
        return folder == null ? null : findSelectedFilter(folder, findValidFilterNames(folder), preferredName);
    }
}
