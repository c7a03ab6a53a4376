/* Stand-in for the D2 core library: the value assistance of a searched attribute: a dictionary (value type 0, with the
   alias or locale of its labels) or a DQL query (value type 1). */
package com.emc.d2.api.config.modules.search;

public class D2SearchType {
    private final int m_valueType;
    private final String m_dictionaryName;
    private final String m_aliasLocaleName;
    private final String m_dqlQualification;

    D2SearchType(int valueType, String dictionaryName, String aliasLocaleName, String dqlQualification) {
        m_valueType = valueType;
        m_dictionaryName = dictionaryName;
        m_aliasLocaleName = aliasLocaleName;
        m_dqlQualification = dqlQualification;
    }

    public boolean isValueType(int valueType) {
        return m_valueType == valueType;
    }

    public String getDictionaryName() {
        return m_dictionaryName;
    }

    public String getAliasLocaleName() {
        return m_aliasLocaleName;
    }

    public String getDqlQualification() {
        return m_dqlQualification;
    }
}
