/* Stand-in for the D2 core library: the cache of the D2 taxonomies (d2_taxonomy objects, by name) of each repository:
   their levels (dictionaries) and the rows of their tree of values (one value per level), filled when first read and
   reloaded on refresh; the state of the values (enabled or not) is that of their level's dictionary. */
package com.emc.d2.api.config.taxonomy;

import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.dictionary.D2DictionaryInfoIterator;
import com.emc.d2.api.config.dictionary.D2DictionaryInfoValue;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class D2TaxonomyCache {
    public static final String D2_TAXONOMY = "d2_taxonomy";
    /** docbase -> taxonomy name -> taxonomy */
    private static final Map<String, Map<String, Data>> s_cache = new HashMap<String, Map<String, Data>>();

    private D2TaxonomyCache() {
    }

    /** Reloads the named taxonomy, or all of them when the name is null. */
    public static void refreshCache(IDfSession session, String name) throws DfException {
        String docbase = session.getDocbaseName();
        if (name == null) {
            Map<String, Data> all = new HashMap<String, Data>();
            for (String taxonomyName : D2ConfigReader.getNames(session, D2_TAXONOMY).keySet()) {
                Data data = load(session, taxonomyName);
                if (data != null) {
                    all.put(taxonomyName, data);
                }
            }
            synchronized (s_cache) {
                s_cache.put(docbase, all);
            }
        } else {
            Data data = load(session, name);
            synchronized (s_cache) {
                Map<String, Data> taxonomies = s_cache.get(docbase);
                if (taxonomies == null) {
                    taxonomies = new HashMap<String, Data>();
                    s_cache.put(docbase, taxonomies);
                }
                if (data == null) {
                    taxonomies.remove(name);
                } else {
                    taxonomies.put(name, data);
                }
            }
        }
    }

    /** The level of the dictionary in the taxonomy (0 the top), -1 when it is not one of its levels. */
    public static int getCacheLevel(IDfSession session, String taxonomyName, String dictionaryName) throws DfException {
        Data data = data(session, taxonomyName);
        return data == null ? -1 : data.levels.indexOf(dictionaryName);
    }

    /** The values of the taxonomy at the level of the dictionary, or null when it is not one of its levels. */
    public static Set<String> getCacheValues(IDfSession session, String taxonomyName, String dictionaryName)
            throws DfException {
        int level = getCacheLevel(session, taxonomyName, dictionaryName);
        if (level < 0) {
            return null;
        }
        Set<String> values = new LinkedHashSet<String>();
        for (String[] row : data(session, taxonomyName).rows) {
            if (row[level].length() > 0) {
                values.add(row[level]);
            }
        }
        return values;
    }

    /**
     * The matrix of the taxonomy (a new node): attributes xml_taxo_name, level_count and xml_taxo_level[i] (the
     * dictionaries), and a "data" node with one "r" node per row, v[i] being the value of level i, d the first level
     * whose value is disabled in its dictionary (none when the row is enabled).
     */
    public static XmlNode getCacheXmlMatrixValues(IDfSession session, String taxonomyName) throws DfException {
        Data data = data(session, taxonomyName);
        if (data == null) {
            throw new C6ObjectNotFoundByNameException(session, D2_TAXONOMY, taxonomyName);
        }
        XmlNode result = new XmlNode("matrix");
        result.setAttribute("xml_taxo_name", taxonomyName);
        result.setAttribute("level_count", String.valueOf(data.levels.size()));
        for (int i = 0; i < data.levels.size(); i++) {
            result.setAttribute("xml_taxo_level" + i, data.levels.get(i));
        }
        List<Map<String, Boolean>> states = states(session, data);
        XmlNode xmlData = result.appendChildNode("data");
        for (String[] row : data.rows) {
            XmlNode xmlRow = xmlData.appendChildNode("r");
            for (int i = 0; i < row.length; i++) {
                if (row[i].length() > 0) {
                    xmlRow.setAttribute("v" + i, row[i]);
                    if (!xmlRow.hasAttribute("d") && Boolean.FALSE.equals(states.get(i).get(row[i]))) {
                        xmlRow.setAttribute("d", String.valueOf(i));
                    }
                }
            }
        }
        return result;
    }

    /**
     * The tree of the taxonomy: the top values (of the first level) mapped to the tree below each (a map of the same
     * kind, empty below a leaf), in the order of the taxonomy; a value is enabled when its level's dictionary has it
     * enabled (or has no such value, or does not exist).
     */
    public static Map<D2DictionaryInfoValue, Object> getCacheValues(IDfSession session, String taxonomyName)
            throws DfException {
        Data data = data(session, taxonomyName);
        if (data == null) {
            throw new C6ObjectNotFoundByNameException(session, D2_TAXONOMY, taxonomyName);
        }
        List<Map<String, Boolean>> states = states(session, data);
        Map<D2DictionaryInfoValue, Object> result = new LinkedHashMap<D2DictionaryInfoValue, Object>();
        for (String[] row : data.rows) {
            Map<D2DictionaryInfoValue, Object> level = result;
            for (int i = 0; i < row.length && row[i].length() > 0; i++) {
                level = childLevel(level, row[i], !Boolean.FALSE.equals(states.get(i).get(row[i])));
            }
        }
        return result;
    }

    /** The state of the values of each level (enabled or not) in the level's dictionary. */
    private static List<Map<String, Boolean>> states(IDfSession session, Data data) throws DfException {
        List<Map<String, Boolean>> states = new ArrayList<Map<String, Boolean>>();
        for (String level : data.levels) {
            Map<String, Boolean> state = new HashMap<String, Boolean>();
            try {
                D2DictionaryInfoIterator iterator = D2DictionaryCache.getCacheValues(session, level, null, null).iterator();
                while (iterator.hasNext()) {
                    iterator.next();
                    state.put(iterator.getValue().getName(), iterator.getValue().isEnabled());
                }
            } catch (C6ObjectNotFoundByNameException e) {
                // a level without dictionary: its values are enabled
            }
            states.add(state);
        }
        return states;
    }

    @SuppressWarnings("unchecked")
    private static Map<D2DictionaryInfoValue, Object> childLevel(Map<D2DictionaryInfoValue, Object> level, String name,
            boolean enabled) {
        for (Map.Entry<D2DictionaryInfoValue, Object> e : level.entrySet()) {
            if (e.getKey().getName().equals(name)) {
                return (Map<D2DictionaryInfoValue, Object>) e.getValue();
            }
        }
        Map<D2DictionaryInfoValue, Object> child = new LinkedHashMap<D2DictionaryInfoValue, Object>();
        level.put(new D2DictionaryInfoValue(name, enabled, name), child);
        return child;
    }

    private static Data data(IDfSession session, String name) throws DfException {
        if (name == null) {
            return null;
        }
        String docbase = session.getDocbaseName();
        synchronized (s_cache) {
            Map<String, Data> taxonomies = s_cache.get(docbase);
            if (taxonomies != null && taxonomies.containsKey(name)) {
                return taxonomies.get(name);
            }
        }
        refreshCache(session, name);
        synchronized (s_cache) {
            return s_cache.get(docbase).get(name);
        }
    }

    private static Data load(IDfSession session, String name) throws DfException {
        IDfPersistentObject object = D2ConfigReader.getByName(session, D2_TAXONOMY, name);
        if (!(object instanceof D2Taxonomy)) {
            return null;
        }
        D2Taxonomy taxonomy = (D2Taxonomy) object;
        List<String> levels = D2ConfigReader.getValues(taxonomy, ID2Taxonomy.LEVEL_NAME);
        return new Data(levels, taxonomy.getXmlParser().getRows(levels.size()));
    }

    private static final class Data {
        final List<String> levels;
        final List<String[]> rows;

        Data(List<String> levels, List<String[]> rows) {
            this.levels = levels;
            this.rows = rows;
        }
    }
}
