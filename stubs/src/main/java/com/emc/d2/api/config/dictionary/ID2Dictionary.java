/* Stand-in for the D2 core library: a D2 dictionary (a list of values with labels per alias and locale). */
package com.emc.d2.api.config.dictionary;

public interface ID2Dictionary {
    String D2_DICTIONARY = "d2_dictionary";
    /** Repeating: the aliases (label columns) of the dictionary. */
    String ALIAS_NAME = "alias_name";
    /** Repeating: the locales the dictionary has labels for. */
    String LOCALE_NAME = "locale_name";

    int getAliasCount();

    String getAliasName(int index);

    int getLocaleCount();

    String getLocaleName(int index);
}
