/* Stand-in for the D2 core library: a D2 dictionary (a list of values with labels per alias and locale): the
   d2_dictionary object, its values being d2_dictionary_value objects (or the rows of its DQL query). Its data is
   exported and imported as XML (see D2DictionaryXmlParser) or as a table (CSV, Excel): a header row object_name,
   is_enabled, then one column per alias and per locale (a column named after a locale of the dictionary or a language
   code is a locale, else an alias), and a row per value. */
package com.emc.d2.api.config.dictionary;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.ID2DataExport;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.io.File;
import java.util.List;
import java.util.Locale;

public interface ID2Dictionary extends ID2DataExport {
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
    /** Whether each change of the dictionary is archived (d2_dictionary_archive versions). */
    String IS_VERSIONED = "is_versioned";
    /** The group administering the dictionary (its archives are granted to it). */
    String SECURITY_GROUP = "security_group";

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

    /** The value of that name; null if the dictionary has none. */
    ID2DictionaryValue getValueByName(String name) throws DfException;

    /**
     * The value of that name (create: a new value, enabled, after the others, when the dictionary has none; else null
     * when it has none). The values given out are saved with the dictionary (save()).
     */
    ID2DictionaryValue getValueByName(String name, boolean create) throws DfException;

    /** The number of values (enabled or not). */
    int getValueCount() throws DfException;

    boolean isDql() throws DfException;

    boolean isVersioned() throws DfException;

    void setVersioned(boolean versioned) throws DfException;

    String getSecurityGroup() throws DfException;

    void setSecurityGroup(String group) throws DfException;

    void setManualOrder(boolean manualOrder) throws DfException;

    void setTitle(String title) throws DfException;

    /** Replaces the labels of the dictionary: parallel locales and labels (a null label: none for that locale). */
    void setLabelValues(List<String> locales, List<String> labels) throws DfException;

    /** Whether the imports are recorded in the audit trail of the dictionary (event d2_dictionary_import); true. */
    void setAudit(boolean audit);

    /** Saves the dictionary and the values given out by getValueByName (not destroyed), and reloads its cache. */
    void save() throws DfException;

    IDfSession getSession();

    /** The XML export of the dictionary (see D2DictionaryXmlParser). */
    XmlNode getXmlExport() throws DfException;

    /**
     * Imports an XML export and saves: valuesOnly keeps the definition of the dictionary (aliases and locales missing
     * are added), overwrite replaces the state and labels of the values it already has (else they are kept),
     * removeMissing destroys its values the data lacks. The order of a manual order dictionary is that of the data.
     */
    void importXmlData(XmlNode data, boolean valuesOnly, boolean overwrite, boolean removeMissing) throws DfException;

    /** Imports an XML export file (see importXmlData; no value removed). */
    void importXml(File file, boolean valuesOnly, boolean overwrite) throws DfException;

    /** Imports a CSV table and saves (overwrite: see importXmlData). */
    void importCsv(File file, char separator, boolean overwrite) throws DfException;

    /** Imports an Excel table (.xls) and saves (overwrite: see importXmlData). */
    void importExcel(File file, boolean overwrite) throws DfException;

    /** Imports a file of any kind (Excel, XML export, else CSV) into the values and saves (see importXmlData). */
    void importFile(File file, char separator, boolean overwrite, boolean removeMissing) throws DfException;
}
