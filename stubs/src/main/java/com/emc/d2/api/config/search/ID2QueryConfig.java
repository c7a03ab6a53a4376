/* Stand-in for the D2 core library: the search settings of a repository (the d2_query_config object). */
package com.emc.d2.api.config.search;

import com.seldevia.fc.common.DfException;

public interface ID2QueryConfig {
    String D2_QUERY_CONFIG = "d2_query_config";
    String FULLTEXT_ENABLED = "fulltext_enabled";
    /** 0 FAST, 1 open search, 2 xPlore. */
    String SEARCH_ENGINE_TYPE = "search_engine_type";
    String FACETS_ENABLED = "facets_enabled";
    /** The dictionary labelling the searched types, with the alias or locale of its labels. */
    String OBJECT_TYPE_DICTIONARY = "object_type_dictionary";
    String OBJECT_TYPE_DICTIONARY_ALIAS = "object_type_dictionary_alias";
    /** Repeating: the groups whose members manage the public searches. */
    String PUBLIC_SECURITY_GROUPS = "public_security_groups";

    /** The maximum number of results of a full-text search (0: no maximum). */
    String RETURN_TOP_MAX = "return_top_max";
    /** Whether the full-text engine takes '*' wildcards in attribute conditions ("contains" becomes *value*). */
    String FAST_WILDCARD_COMPATIBLE = "fast_wildcard_compatible";
    /** The maximum number of values of a facet (default 10). */
    String FACET_MAX_NUMBER = "facet_max_number";
    /** The maximum number of searches a user runs for later reading at once (0: no maximum). */
    String ASYNC_SEARCH_MAX = "async_search_max";
    /** Whether the quick search looks in all the versions. */
    String QUICK_SEARCH_ALL = "quick_search_all";

    boolean isFullTextEnabled() throws DfException;

    int getReturnTopMax() throws DfException;

    boolean isFastWildcardCompatible() throws DfException;

    int getFacetMaxNumber() throws DfException;

    int getSearchEngineType() throws DfException;

    boolean isFacetsEnabled() throws DfException;

    String getObjectTypeDictionary() throws DfException;

    String getObjectTypeDictionaryAliasLocale() throws DfException;

    int getPublicSecurityGroupCount() throws DfException;

    String getPublicSecurityGroupName(int index) throws DfException;

    /** Whether the user may save public searches: a superuser, a system administrator or a member of a public group. */
    boolean canSavePublicSearch() throws DfException;

    int getAsyncSearchMax() throws DfException;

    boolean isQuickSearchAll() throws DfException;
}
