/* Stand-in for the D2 core library: the key of a taxonomy matrix cached by the dialogs (repository, taxonomy,
   property page configuration, dictionary, alias or locale), written as a string; a key with null parts equals every
   key having the same non-null parts (used to find or drop the entries of a repository, a configuration...). */
package com.emc.d2.api.config.taxonomy;

public class KeyTaxonomy {
    private static final String SEPARATOR = "\u00a6";

    private final String[] m_parts;

    public KeyTaxonomy(String docbaseName, String taxonomyName, String propertyConfigName, String dictionaryName,
            String aliasLocale) {
        m_parts = new String[] { docbaseName, taxonomyName, propertyConfigName, dictionaryName, aliasLocale };
    }

    /** The key written by toString(). */
    public KeyTaxonomy(String key) {
        m_parts = new String[5];
        String[] parts = key.split(SEPARATOR, -1);
        for (int i = 0; i < m_parts.length; i++) {
            m_parts[i] = i < parts.length && parts[i].length() > 0 ? parts[i] : null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof KeyTaxonomy)) {
            return false;
        }
        String[] other = ((KeyTaxonomy) o).m_parts;
        for (int i = 0; i < m_parts.length; i++) {
            if (m_parts[i] != null && other[i] != null && !m_parts[i].equals(other[i])) {
                return false;
            }
        }
        return true;
    }

    /** Constant: keys with null parts equal keys with any value there. */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < m_parts.length; i++) {
            if (i > 0) {
                result.append(SEPARATOR);
            }
            result.append(m_parts[i] == null ? "" : m_parts[i]);
        }
        return result.toString();
    }
}
