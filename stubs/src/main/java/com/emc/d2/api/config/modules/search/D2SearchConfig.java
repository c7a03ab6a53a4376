/* Stand-in for the D2 core library: the class DFC serves the d2_search_config objects with; the configurations of a
   user come from the search switch (d2_documentset_switch named d2_search_config, rows without document set). */
package com.emc.d2.api.config.modules.search;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.documentset.D2DocumentSetSwitch;
import com.emc.d2.api.config.documentset.ID2DocumentSetSwitch;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2.api.config.search.ID2QueryConfig;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class D2SearchConfig extends D2ModuleConfig implements ID2SearchConfig {
    /** The named configuration; C6ObjectNotFoundByNameException if there is none. */
    public static ID2SearchConfig getInstanceByName(IDfSession session, String name) throws DfException {
        return D2ConfigReader.getConfig(session, D2_SEARCH_CONFIG, name, ID2SearchConfig.class);
    }

    /** The names of the configurations of the user (member of the context of a switch row, or that context). */
    public static List<String> findValidConfigNames(IDfUser user) throws DfException {
        IDfSession session = user.getSession();
        List<String> result = new ArrayList<String>();
        ID2DocumentSetSwitch documentSetSwitch = D2DocumentSetSwitch.getInstanceByName(session, D2_SEARCH_CONFIG, false);
        if (documentSetSwitch != null) {
            for (String name : documentSetSwitch.findValidConfigNames(null, user.getUserName(), null)) {
                if (D2ConfigReader.getByName(session, D2_SEARCH_CONFIG, name) != null) {
                    result.add(name);
                }
            }
        }
        return result;
    }

    public List<String> getSearchTypeNames() throws DfException {
        List<String> result = new ArrayList<String>();
        for (String type : D2ConfigReader.getValues(this, TYPE_NAME)) {
            if (type.length() > 0 && !result.contains(type)) {
                result.add(type);
            }
        }
        return result;
    }

    public List<String> getAttrNames(String typeName) throws DfException {
        List<String> types = D2ConfigReader.getValues(this, ATTR_TYPE);
        List<String> attrs = D2ConfigReader.getValues(this, ATTR_NAME);
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < attrs.size(); i++) {
            String type = D2ConfigReader.valueAt(types, i);
            if ((type.length() == 0 || type.equals(typeName)) && attrs.get(i).length() > 0 && !result.contains(attrs.get(i))) {
                result.add(attrs.get(i));
            }
        }
        return result;
    }

    public Map<String, String> getFacets() throws DfException {
        List<String> types = D2ConfigReader.getValues(this, FACET_TYPE);
        List<String> attrs = D2ConfigReader.getValues(this, FACET_ATTR);
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (int i = 0; i < attrs.size(); i++) {
            if (attrs.get(i).length() > 0) {
                String type = D2ConfigReader.valueAt(types, i);
                result.put(attrs.get(i), type.length() > 0 ? type : "dm_sysobject");
            }
        }
        return result;
    }

    public Map<String, String> getDefaultFacets() throws DfException {
        Map<String, String> facets = getFacets();
        if (!hasAttr(FACET_DEFAULT)) {
            return facets;
        }
        List<String> attrs = D2ConfigReader.getValues(this, FACET_ATTR);
        List<String> defaults = D2ConfigReader.getValues(this, FACET_DEFAULT);
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (int i = 0; i < attrs.size(); i++) {
            String flag = D2ConfigReader.valueAt(defaults, i);
            if (facets.containsKey(attrs.get(i)) && !"false".equalsIgnoreCase(flag) && !"F".equalsIgnoreCase(flag)) {
                result.put(attrs.get(i), facets.get(attrs.get(i)));
            }
        }
        return result;
    }

    /** Whether the repository searches with xPlore: full text enabled with the xPlore engine in its d2_query_config. */
    public static boolean isXploreInstalled(IDfSession session) throws DfException {
        ID2QueryConfig config = D2QueryConfig.getInstance(session);
        return config.isFullTextEnabled() && config.getSearchEngineType() == 2;
    }
}
