/* Stand-in for the D2 core library: a value of a D2 dictionary (a d2_dictionary_value object). */
package com.emc.d2.api.config.dictionary;

import com.seldevia.fc.common.DfException;

public interface ID2DictionaryValue {
    boolean isEnabled() throws DfException;

    /** The label of the value for a locale of its dictionary ("fr", "fr_FR"), or null. */
    String getLocaleValue(String locale) throws DfException;

    void setEnabled(boolean enabled) throws DfException;

    /** The value for an alias of its dictionary, or null. */
    String getAliasValue(String alias) throws DfException;

    /**
     * Sets the label of the value for an alias or a locale of its dictionary; for a value given out by its dictionary,
     * a name the dictionary lacks is added to it (as a locale when it is a language code, else as an alias).
     */
    void setLabelValue(String aliasLocale, String label) throws DfException;
}
