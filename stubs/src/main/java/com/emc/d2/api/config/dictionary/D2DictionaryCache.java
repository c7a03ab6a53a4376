/* Stand-in for the D2 core library: the cache of the D2 dictionaries of each repository (definition and values of the
   d2_dictionary objects and their d2_dictionary_value objects), filled when first read and reloaded on refresh; the
   values of a DQL dictionary are queried each time (they may depend on the object). */
package com.emc.d2.api.config.dictionary;

import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class D2DictionaryCache {
    /** docbase -> dictionary name -> dictionary */
    private static final Map<String, Map<String, Data>> s_cache = new HashMap<String, Map<String, Data>>();

    private D2DictionaryCache() {
    }

    /** Reloads the named dictionary, or all of them when the name is null. */
    public static void refreshCache(IDfSession session, String name) throws DfException {
        String docbase = session.getDocbaseName();
        if (name == null) {
            Map<String, Data> all = new HashMap<String, Data>();
            for (String dictionaryName : D2ConfigReader.getNames(session, ID2Dictionary.D2_DICTIONARY).keySet()) {
                Data dictionary = load(session, dictionaryName);
                if (dictionary != null) {
                    all.put(dictionaryName, dictionary);
                }
            }
            synchronized (s_cache) {
                s_cache.put(docbase, all);
            }
        } else {
            Data dictionary = load(session, name);
            synchronized (s_cache) {
                Map<String, Data> dictionaries = s_cache.get(docbase);
                if (dictionaries == null) {
                    dictionaries = new HashMap<String, Data>();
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

    /** The DQL query of a dictionary (null when it has none or does not exist). */
    public static String getDql(IDfSession session, String name) throws DfException {
        Data data = data(session, name);
        return data == null || data.dql.length() == 0 ? null : data.dql;
    }

    /**
     * The values of a dictionary with their labels for an alias or a locale (null or unknown: the names), in the order
     * of the dictionary; object: the object the $value() of a DQL dictionary read (may be null).
     */
    public static D2DictionaryInfoMap getCacheValues(IDfSession session, String name, String aliasLocale,
            IDfPersistentObject object) throws DfException {
        Data data = data(session, name);
        if (data == null) {
            throw new C6ObjectNotFoundByNameException(session, ID2Dictionary.D2_DICTIONARY, name);
        }
        List<Entry> entries = data.dql.length() == 0 ? data.entries : queryEntries(session, data, object);
        List<D2DictionaryInfoValue> values = new ArrayList<D2DictionaryInfoValue>();
        for (Entry entry : entries) {
            values.add(new D2DictionaryInfoValue(entry.name, entry.enabled, entry.label(data, aliasLocale)));
        }
        if (!data.manualOrder) {
            Collections.sort(values, new Comparator<D2DictionaryInfoValue>() {
                public int compare(D2DictionaryInfoValue v1, D2DictionaryInfoValue v2) {
                    return v1.label().compareToIgnoreCase(v2.label());
                }
            });
        }
        return new D2DictionaryInfoMap(values);
    }

    /** The label of a value of a dictionary for an alias or a locale; the value itself when the dictionary lacks it. */
    public static String getCacheLabel(IDfSession session, String name, String aliasLocale, IDfPersistentObject object,
            String value) throws DfException {
        String label = getCacheValues(session, name, aliasLocale, object).getLabel(value);
        return label == null ? value : label;
    }

    /**
     * The options of a list control filled by a dictionary: its enabled values (only those of setValues when not null;
     * only the selected ones when asynchronous), the selected values marked with their position (a disabled one as
     * deprecated), and the selected values the dictionary lacks (as errors when the control is not editable).
     */
    public static XmlNode getCacheXmlValues(IDfSession session, String name, String aliasLocale,
            IDfPersistentObject object, List<?> selectedValues, Set<?> setValues, boolean isEditable, boolean isAsynchronous)
            throws DfException {
        XmlNode result = new XmlNode();
        List<String> selected = new ArrayList<String>();
        if (selectedValues != null) {
            for (Object value : selectedValues) {
                selected.add(value == null ? null : value.toString());
            }
        }
        D2DictionaryInfoMap values = getCacheValues(session, name, aliasLocale, object);
        for (D2DictionaryInfoValue value : values.values()) {
            if (setValues != null && !setValues.contains(value.getName())) {
                continue;
            }
            int position = selected.indexOf(value.getName());
            boolean isSelected = position != -1;
            if ((!isAsynchronous || isSelected) && (value.isEnabled() || isSelected)) {
                XmlOptionEx option = new XmlOptionEx(value.getName(), value.label(), isSelected);
                if (isSelected) {
                    option.setPosition(position);
                    if (!value.isEnabled()) {
                        option.setDeprecated();
                    }
                }
                result.appendXmlNode(option);
            }
            while (position != -1) {
                selected.set(position, null);
                position = selected.indexOf(value.getName());
            }
        }
        for (int i = 0; i < selected.size(); i++) {
            String key = selected.get(i);
            if (key != null && key.length() != 0) {
                XmlOptionEx option = new XmlOptionEx(key, key, true);
                option.setPosition(i);
                if (!isEditable) {
                    option.setError();
                }
                result.appendXmlNode(option);
            }
        }
        return result;
    }

    private static Data data(IDfSession session, String name) throws DfException {
        if (name == null) {
            return null;
        }
        String docbase = session.getDocbaseName();
        synchronized (s_cache) {
            Map<String, Data> dictionaries = s_cache.get(docbase);
            if (dictionaries != null && dictionaries.containsKey(name)) {
                return dictionaries.get(name);
            }
        }
        refreshCache(session, name);
        synchronized (s_cache) {
            return s_cache.get(docbase).get(name);
        }
    }

    private static Data load(IDfSession session, String name) throws DfException {
        IDfPersistentObject object = D2ConfigReader.getByName(session, ID2Dictionary.D2_DICTIONARY, name);
        if (object == null) {
            return null;
        }
        Data data = new Data(D2ConfigReader.getValues(object, ID2Dictionary.ALIAS_NAME),
                D2ConfigReader.getValues(object, ID2Dictionary.LOCALE_NAME),
                D2ConfigReader.getBoolean(object, ID2Dictionary.MANUAL_ORDER, false),
                D2ConfigReader.getString(object, ID2Dictionary.DQL));
        if (data.dql.length() == 0) {
            IDfCollection col = D2Dictionary.getInstanceByName(session, name).getCollectionValuesEx();
            try {
                while (col.next()) {
                    data.entries.add(new Entry(col.getString("object_name"), !col.hasAttr(ID2Dictionary.IS_ENABLED)
                            || col.getValueCount(ID2Dictionary.IS_ENABLED) == 0 || col.getBoolean(ID2Dictionary.IS_ENABLED),
                            D2ConfigReader.getValues(col, ID2Dictionary.ALIAS_VALUE),
                            D2ConfigReader.getValues(col, ID2Dictionary.LOCALE_VALUE)));
                }
            } finally {
                col.close();
            }
        }
        return data;
    }

    /** The values of a DQL dictionary: the rows of its query (the $value() read from the object when there is one). */
    private static List<Entry> queryEntries(IDfSession session, Data data, IDfPersistentObject object) throws DfException {
        String dql = data.dql;
        if (object != null && dql.indexOf('$') != -1) {
            dql = D2DollarReplace.getString(dql, object);
        }
        List<Entry> entries = new ArrayList<Entry>();
        IDfQuery query = new DfQuery();
        query.setDQL(dql);
        IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
        try {
            while (col.next()) {
                String name = col.hasAttr("object_name") ? col.getString("object_name") : col.getString(col.getAttr(0).getName());
                boolean enabled = !col.hasAttr(ID2Dictionary.IS_ENABLED) || col.getBoolean(ID2Dictionary.IS_ENABLED);
                List<String> aliasValues = new ArrayList<String>();
                for (String alias : data.aliases) {
                    aliasValues.add(column(col, alias));
                }
                List<String> localeValues = new ArrayList<String>();
                for (String locale : data.locales) {
                    String label = column(col, locale);
                    localeValues.add(label.length() > 0 ? label : column(col, "label_" + locale));
                }
                entries.add(new Entry(name, enabled, aliasValues, localeValues));
            }
        } finally {
            col.close();
        }
        return entries;
    }

    private static String column(IDfTypedObject row, String name) throws DfException {
        String value = name.length() > 0 && row.hasAttr(name) ? row.getString(name) : null;
        return value == null ? "" : value;
    }

    /** A dictionary: its definition and, without DQL, its values. */
    private static final class Data {
        final List<String> aliases;
        final List<String> locales;
        final boolean manualOrder;
        final String dql;
        final List<Entry> entries = new ArrayList<Entry>();

        Data(List<String> aliases, List<String> locales, boolean manualOrder, String dql) {
            this.aliases = aliases;
            this.locales = locales;
            this.manualOrder = manualOrder;
            this.dql = dql == null ? "" : dql.trim();
        }
    }

    private static final class Entry {
        final String name;
        final boolean enabled;
        final List<String> aliasValues;
        final List<String> localeValues;

        Entry(String name, boolean enabled, List<String> aliasValues, List<String> localeValues) {
            this.name = name == null ? "" : name;
            this.enabled = enabled;
            this.aliasValues = aliasValues;
            this.localeValues = localeValues;
        }

        /** The label for an alias, else a locale; the name when there is none. */
        String label(Data data, String aliasLocale) {
            String label = "";
            if (aliasLocale != null && aliasLocale.length() > 0) {
                int index = data.aliases.indexOf(aliasLocale);
                if (index >= 0) {
                    label = D2ConfigReader.valueAt(aliasValues, index);
                } else {
                    index = D2ConfigReader.indexOfLocale(data.locales, aliasLocale);
                    label = index < 0 ? "" : D2ConfigReader.valueAt(localeValues, index);
                }
            }
            return label.length() == 0 ? name : label;
        }
    }
}
