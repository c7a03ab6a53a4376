/* Stand-in for the D2 core library: a value of a D2 dictionary, the class DFC serves the d2_dictionary_value objects
   with; its repeating alias_value / locale_value are parallel to the alias_name / locale_name of its dictionary. */
package com.emc.d2.api.config.dictionary;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;

import java.util.List;

public class D2DictionaryValue extends DfSysObject implements ID2DictionaryValue {
    /** The dictionary that gave the value out (its definition may be unsaved), or null. */
    private D2Dictionary m_dictionary;

    void setDictionary(D2Dictionary dictionary) {
        m_dictionary = dictionary;
    }

    /** The dictionary object of the value: the one that gave it out, else the saved one (null when none). */
    private IDfTypedObject dictionaryObject() throws DfException {
        return m_dictionary != null ? m_dictionary : D2ConfigReader.getByName(getSession(), ID2Dictionary.D2_DICTIONARY,
                D2ConfigReader.getString(this, ID2Dictionary.DICTIONARY_NAME));
    }

    public boolean isEnabled() throws DfException {
        return D2ConfigReader.getBoolean(this, ID2Dictionary.IS_ENABLED, true);
    }

    public void setEnabled(boolean enabled) throws DfException {
        setBoolean(ID2Dictionary.IS_ENABLED, enabled);
    }

    public String getLocaleValue(String locale) throws DfException {
        List<String> locales = D2ConfigReader.getValues(dictionaryObject(), ID2Dictionary.LOCALE_NAME);
        int index = D2ConfigReader.indexOfLocale(locales, locale);
        String label = index < 0 ? "" : D2ConfigReader.valueAt(D2ConfigReader.getValues(this, ID2Dictionary.LOCALE_VALUE), index);
        return label.length() == 0 ? null : label;
    }

    public String getAliasValue(String alias) throws DfException {
        int index = D2ConfigReader.getValues(dictionaryObject(), ID2Dictionary.ALIAS_NAME).indexOf(alias);
        String value = index < 0 ? "" : D2ConfigReader.valueAt(D2ConfigReader.getValues(this, ID2Dictionary.ALIAS_VALUE), index);
        return value.length() == 0 ? null : value;
    }

    public void setLabelValue(String aliasLocale, String label) throws DfException {
        IDfTypedObject dictionary = dictionaryObject();
        int index = D2ConfigReader.getValues(dictionary, ID2Dictionary.ALIAS_NAME).indexOf(aliasLocale);
        if (index >= 0) {
            setLabel(true, index, label);
            return;
        }
        index = D2ConfigReader.getValues(dictionary, ID2Dictionary.LOCALE_NAME).indexOf(aliasLocale);
        if (index >= 0) {
            setLabel(false, index, label);
            return;
        }
        if (m_dictionary == null || aliasLocale == null || aliasLocale.length() == 0) {
            throw new DfException("The dictionary " + D2ConfigReader.getString(this, ID2Dictionary.DICTIONARY_NAME)
                    + " has no alias or locale " + aliasLocale);
        }
        boolean locale = D2Dictionary.isLocale(aliasLocale);
        setLabel(!locale, m_dictionary.addColumn(!locale, aliasLocale), label);
    }

    /** Sets the label for the alias (else locale) at that position of the dictionary. */
    void setLabel(boolean alias, int index, String label) throws DfException {
        D2ConfigReader.setValueAt(this, alias ? ID2Dictionary.ALIAS_VALUE : ID2Dictionary.LOCALE_VALUE, index, label);
    }
}
