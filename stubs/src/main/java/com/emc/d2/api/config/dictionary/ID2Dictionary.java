/* Stand-in for the D2 core library: a D2 dictionary (a list of values with labels per alias and locale): the
   d2_dictionary object, its values being d2_dictionary_value objects (or the rows of its DQL query). */
package com.emc.d2.api.config.dictionary;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.common.DfException;

import java.util.Locale;

public interface ID2Dictionary {
    String D2_DICTIONARY = "d2_dictionary";
    /** Repeating: the aliases (label columns) of the dictionary. */
    String ALIAS_NAME = "alias_name";
    /** Repeating: the locales the dictionary has labels for. */
    String LOCALE_NAME = "locale_name";
    /** Whether the values keep their own order (order_no) instead of being sorted. */
    String MANUAL_ORDER = "manual_order";
    /** The group whose members may search with the dictionary (empty: everybody). */
    String SEARCH_GROUP = "search_group";
    /** A DQL query giving the values instead of value objects (columns: object_name or the first one, is_enabled, aliases,
        locales or label_<locale>). */
    String DQL = "dql";

    /** The values: d2_dictionary_value objects named after the value, dictionary_name being their dictionary. */
    String D2_DICTIONARY_VALUE = "d2_dictionary_value";
    String DICTIONARY_NAME = "dictionary_name";
    String IS_ENABLED = "is_enabled";
    /** Repeating, parallel to alias_name / locale_name of the dictionary. */
    String ALIAS_VALUE = "alias_value";
    String LOCALE_VALUE = "locale_value";
    String ORDER_NO = "order_no";

    int getAliasCount() throws DfException;

    String getAliasName(int index) throws DfException;

    int getLocaleCount() throws DfException;

    String getLocaleName(int index) throws DfException;

    /** The label of the dictionary for the locale, or null. */
    String getLabelValue(Locale locale) throws DfException;

    String getObjectName() throws DfException;

    boolean isManualOrder() throws DfException;

    String getSearchGroup() throws DfException;

    /** The values in their order: r_object_id, object_name, is_enabled. */
    IDfCollection getCollectionValues() throws DfException;

    /** The values in their order with their labels: r_object_id, object_name, is_enabled, alias_value, locale_value. */
    IDfCollection getCollectionValuesEx() throws DfException;

    /** The value of that name; C6ObjectNotFoundByNameException if the dictionary has none. */
    ID2DictionaryValue getValueByName(String name) throws DfException;
}
