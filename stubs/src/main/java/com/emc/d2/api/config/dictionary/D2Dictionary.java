/* Stand-in for the D2 core library: a D2 dictionary read from its d2_dictionary object (through the dictionary cache). */
package com.emc.d2.api.config.dictionary;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.List;

public class D2Dictionary implements ID2Dictionary {
    private final List<String> m_aliases;
    private final List<String> m_locales;

    D2Dictionary(IDfPersistentObject object) throws DfException {
        m_aliases = D2ConfigReader.getValues(object, ALIAS_NAME);
        m_locales = D2ConfigReader.getValues(object, LOCALE_NAME);
    }

    /** The named dictionary of the session's repository, or null if there is none. */
    public static ID2Dictionary getInstanceByName(IDfSession session, String name) throws DfException {
        return D2DictionaryCache.get(session, name);
    }

    public int getAliasCount() {
        return m_aliases.size();
    }

    public String getAliasName(int index) {
        return m_aliases.get(index);
    }

    public int getLocaleCount() {
        return m_locales.size();
    }

    public String getLocaleName(int index) {
        return m_locales.get(index);
    }
}
