/* Stand-in for the D2 core library: the search settings read from the repository's d2_query_config object; without
   it, the defaults apply (no full text search, no facets - 10 values a facet -, no type dictionary, no public security
   group, no maximum of results, no '*' wildcards). */
package com.emc.d2.api.config.search;

import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfException;

import java.util.Collections;
import java.util.List;

public class D2QueryConfig implements ID2QueryConfig {
    private final IDfSession m_session;
    private final IDfPersistentObject m_object;

    protected D2QueryConfig(IDfSession session, IDfPersistentObject object) {
        m_session = session;
        m_object = object;
    }

    public static ID2QueryConfig getInstance(IDfSession session) throws DfException {
        return new D2QueryConfig(session, D2ConfigReader.getFirst(session, D2_QUERY_CONFIG));
    }

    public boolean isFullTextEnabled() throws DfException {
        return D2ConfigReader.getBoolean(m_object, FULLTEXT_ENABLED, false);
    }

    public int getReturnTopMax() throws DfException {
        return Math.max(0, D2ConfigReader.getInt(m_object, RETURN_TOP_MAX, 0));
    }

    public boolean isFastWildcardCompatible() throws DfException {
        return D2ConfigReader.getBoolean(m_object, FAST_WILDCARD_COMPATIBLE, false);
    }

    public int getFacetMaxNumber() throws DfException {
        return D2ConfigReader.getInt(m_object, FACET_MAX_NUMBER, 10);
    }

    public int getSearchEngineType() throws DfException {
        String type = D2ConfigReader.getString(m_object, SEARCH_ENGINE_TYPE);
        try {
            return type == null || type.trim().length() == 0 ? 0 : Integer.parseInt(type.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isFacetsEnabled() throws DfException {
        return D2ConfigReader.getBoolean(m_object, FACETS_ENABLED, false);
    }

    public String getObjectTypeDictionary() throws DfException {
        return D2ConfigReader.getString(m_object, OBJECT_TYPE_DICTIONARY);
    }

    public String getObjectTypeDictionaryAliasLocale() throws DfException {
        return D2ConfigReader.getString(m_object, OBJECT_TYPE_DICTIONARY_ALIAS);
    }

    private List<String> groups() throws DfException {
        List<String> groups = D2ConfigReader.getValues(m_object, PUBLIC_SECURITY_GROUPS);
        groups.removeAll(Collections.singleton(""));
        return groups;
    }

    public int getPublicSecurityGroupCount() throws DfException {
        return groups().size();
    }

    public String getPublicSecurityGroupName(int index) throws DfException {
        return groups().get(index);
    }

    public boolean canSavePublicSearch() throws DfException {
        IDfUser user = m_session.getUser(null);
        return user.isSuperUser() || user.isSystemAdmin() || D2ConfigReader.isUserInAnyGroup(m_session, groups());
    }

    public int getAsyncSearchMax() throws DfException {
        return Math.max(0, D2ConfigReader.getInt(m_object, ASYNC_SEARCH_MAX, 0));
    }

    public boolean isQuickSearchAll() throws DfException {
        return D2ConfigReader.getBoolean(m_object, QUICK_SEARCH_ALL, false);
    }
}
