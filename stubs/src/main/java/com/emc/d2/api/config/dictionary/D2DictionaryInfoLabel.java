/* Stand-in for the D2 core library: the label of a value of a dictionary for the alias or locale the dictionary values
   were read for (D2DictionaryInfoMap). */
package com.emc.d2.api.config.dictionary;

public class D2DictionaryInfoLabel {
    private final String m_label;

    D2DictionaryInfoLabel(String label) {
        m_label = label;
    }

    public String getLabel() {
        return m_label;
    }
}
