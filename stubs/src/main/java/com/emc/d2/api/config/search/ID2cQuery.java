/* Stand-in for the D2 core library: a D2 search (d2c_query object): searched types, conditions (parallel repeating
   attribute, operator - equals, notEquals, isGreaterThan, isGreaterOrEqualsThan, isLessThan, isLessOrEqualsThan,
   beginWith, endWith, contains, notContains -, logical operator and/or, value - dates in milliseconds -, opening and
   closing brackets), or a DQL where clause; folders searched (with their descendants or not), full-text words and
   operator, versions, case, facets, columns and sort order. */
package com.emc.d2.api.config.search;

import com.emc.d2.api.preferences.ID2cPreferences;
import com.seldevia.fc.common.DfException;

import java.util.List;

public interface ID2cQuery extends ID2cQueryCommon {
    String D2C_QUERY = "d2c_query";
    String SEARCHED_TYPES = "searched_types";
    String WHERE_CLAUSE = "where_clause";
    String ALL_VERSIONS = "all_versions";
    String CASE_SENSITIVE = "case_sensitive";
    String IS_PUBLIC = "is_public";
    String PATH_LIST = "path_list";
    String FOLDER_DESCEND = "folder_descend";
    String FULLTEXT_OPERATOR = "fulltext_operator";
    String FULLTEXT_WORDS = "fulltext_words";
    String ORDER_BY = "order_by";
    String ORDER_BY_DIRECTION = "order_by_direction";
    String COL_NAMES = "col_names";
    String FACETS = "facets";
    String COND_ATTR_NAME = "attr";
    String COND_OPERATOR = "operator";
    String COND_LOGICAL = "logical";
    String COND_VALUE = "attr_value";
    String COND_BRACKET_OPEN = "bracket_open";
    String COND_BRACKET_CLOSE = "bracket_close";
    /** The full-text condition of the search as DQL (SEARCH DOCUMENT CONTAINS ...). */
    String FULLTEXT_QUERY = "fulltext_query";
    /** The values the search was made with, by name (parallel; several values joined with the separator "\u00ac"). */
    String PARAM_NAME = "param_name";
    String PARAM_VALUE = "param_value";

    /** Whether the search runs on the full-text engine (xPlore enabled in the search configuration) rather than DQL. */
    boolean isXploreSearch() throws DfException;

    /** A copy of the search as the last search of the session's user (which it replaces). */
    ID2cQuery duplicateAsLastSearch() throws DfException;

    /** The conditions (new lists, parallel). */
    List<String> getConditionAttributeNameList() throws DfException;

    List<String> getConditionOperatorList() throws DfException;

    List<String> getConditionAttributeValueList() throws DfException;

    List<String> getConditionLogicalList() throws DfException;

    List<String> getConditionOpenBracketList() throws DfException;

    List<String> getConditionCloseBracketList() throws DfException;

    /** Replaces the conditions (saved with save()). */
    void setSavedConditions(List<String> attrNames, List<String> operators, List<String> logicals, List<String> values,
            List<String> openBrackets, List<String> closeBrackets) throws DfException;

    List<String> getFacets() throws DfException;

    List<String> getPathList() throws DfException;

    /** Whether the folders are searched with their descendants. */
    boolean getDescend() throws DfException;

    boolean isAllVersions() throws DfException;

    boolean isCaseSensitive() throws DfException;

    String getFullTextWords() throws DfException;

    /** all_words (default), any_words, exact_phrase or without_words. */
    String getFullTextOperator() throws DfException;

    /**
     * The DQL of the search: the default attributes then the columns (the search's, else the user's search columns),
     * from the searched types, with the conditions, full-text words (matched against the names, titles and subjects:
     * no full-text engine here), folders and sort order.
     */
    String getDql(List<String> defaultAttributes, ID2cPreferences preferences) throws DfException;

    /** The attribute the results are sorted on ("" when none). */
    String getOrderBy() throws DfException;

    /** Asc or Desc. */
    String getOrderByDirection() throws DfException;

    /** The full-text condition as saved (SEARCH DOCUMENT CONTAINS ..., "" when none). */
    String getFullTextCondition() throws DfException;
}
