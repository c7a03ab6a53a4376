/* Stand-in for the D2 core library: a value of a D2 dictionary, the class DFC serves the d2_dictionary_value objects
   with; its repeating locale_value is parallel to the locale_name of its dictionary. */
package com.emc.d2.api.config.dictionary;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.common.DfException;

import java.util.List;

public class D2DictionaryValue extends DfSysObject implements ID2DictionaryValue {
    public boolean isEnabled() throws DfException {
        return D2ConfigReader.getBoolean(this, ID2Dictionary.IS_ENABLED, true);
    }

    public String getLocaleValue(String locale) throws DfException {
        List<String> locales = D2ConfigReader.getValues(D2ConfigReader.getByName(getSession(), ID2Dictionary.D2_DICTIONARY,
                D2ConfigReader.getString(this, ID2Dictionary.DICTIONARY_NAME)), ID2Dictionary.LOCALE_NAME);
        int index = D2ConfigReader.indexOfLocale(locales, locale);
        String label = index < 0 ? "" : D2ConfigReader.valueAt(D2ConfigReader.getValues(this, ID2Dictionary.LOCALE_VALUE), index);
        return label.length() == 0 ? null : label;
    }
}
