/* Stand-in for the D2 core library: a value of a D2 dictionary (a d2_dictionary_value object). */
package com.emc.d2.api.config.dictionary;

import com.seldevia.fc.common.DfException;

public interface ID2DictionaryValue {
    boolean isEnabled() throws DfException;

    /** The label of the value for a locale of its dictionary ("fr", "fr_FR"), or null. */
    String getLocaleValue(String locale) throws DfException;
}
