/* Stand-in for the D2 core library: a D2 dictionary, the class DFC serves the d2_dictionary objects with (class= of
   the type in the repository data). */
package com.emc.d2.api.config.dictionary;

import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class D2Dictionary extends D2ModuleConfig implements ID2Dictionary {
    private static final Set<String> LANGUAGES = new HashSet<String>(Arrays.asList(Locale.getISOLanguages()));

    /** The named dictionary of the session's repository, or null if there is none. */
    public static ID2Dictionary getInstanceByName(IDfSession session, String name) throws DfException {
        IDfPersistentObject object = D2ConfigReader.getByName(session, D2_DICTIONARY, name);
        if (object != null && !(object instanceof ID2Dictionary)) {
            throw new DfException("The objects of the type " + D2_DICTIONARY + " are not served with the class "
                    + D2Dictionary.class.getName() + " (class of the type in the repository data)");
        }
        return (ID2Dictionary) object;
    }

    /** Whether the text is a locale name (a language code, with a country: en, fr_FR). */
    public static boolean isLocale(String text) {
        if (text == null || !text.matches("[a-z]{2,3}(_[A-Z]{2})?")) {
            return false;
        }
        return LANGUAGES.contains(D2ConfigReader.language(text));
    }

    private List<String> values(String attr) throws DfException {
        return D2ConfigReader.getValues(this, attr);
    }

    public int getAliasCount() throws DfException {
        return values(ALIAS_NAME).size();
    }

    public String getAliasName(int index) throws DfException {
        return values(ALIAS_NAME).get(index);
    }

    public int getLocaleCount() throws DfException {
        return values(LOCALE_NAME).size();
    }

    public String getLocaleName(int index) throws DfException {
        return values(LOCALE_NAME).get(index);
    }

    public String getLabelValue(Locale locale) throws DfException {
        return D2ConfigReader.getLabel(this, locale);
    }

    public boolean isManualOrder() throws DfException {
        return D2ConfigReader.getBoolean(this, MANUAL_ORDER, false);
    }

    public String getSearchGroup() throws DfException {
        return D2ConfigReader.getString(this, SEARCH_GROUP);
    }

    public IDfCollection getCollectionValues() throws DfException {
        return queryValues("r_object_id, object_name, is_enabled");
    }

    public IDfCollection getCollectionValuesEx() throws DfException {
        return queryValues("r_object_id, object_name, is_enabled, alias_value, locale_value");
    }

    private IDfCollection queryValues(String columns) throws DfException {
        IDfQuery query = new DfQuery();
        query.setDQL("select " + columns + " from " + D2_DICTIONARY_VALUE + " where " + DICTIONARY_NAME + " = "
                + D2ConfigReader.quote(getObjectName()) + " order by " + (isManualOrder() ? ORDER_NO + ", " : "")
                + "object_name");
        return query.execute(getSession(), IDfQuery.DF_READ_QUERY);
    }

    public ID2DictionaryValue getValueByName(String name) throws DfException {
        IDfPersistentObject value = getSession().getObjectByQualification(D2_DICTIONARY_VALUE + " where "
                + DICTIONARY_NAME + " = " + D2ConfigReader.quote(getObjectName()) + " and object_name = "
                + D2ConfigReader.quote(name));
        if (!(value instanceof ID2DictionaryValue)) {
            throw new C6ObjectNotFoundByNameException(getSession(), D2_DICTIONARY_VALUE, name);
        }
        return (ID2DictionaryValue) value;
    }
}
