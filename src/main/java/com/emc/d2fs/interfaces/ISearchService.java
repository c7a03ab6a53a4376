/*
 * Declares search calls under a Context, plus four String constants naming kinds of search.
 * Simple, query-form and multi-content searches return a boolean, while helper lookups supply the
 * attributes, conditions and assistance values for building criteria. Searches can also be saved
 * as a Node or grouped under a named category.
 */
package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.models.option.Option;
import com.emc.d2fs.models.search_query_term.SearchQueryTerm;

import java.util.List;

public interface ISearchService extends ID2fsService {

    /**
     * These are compile-time String constants and implicitly public static final. Compare them
     * with equals, not ==.
     */
    public static final String SIMPLE_SEARCH ="Simple";
    public static final String FAST_SEARCH ="Fast";
    public static final String OPEN_SEARCH = "Open";
    public static final String XPLORE_SEARCH = "XPlore";

    boolean getQuickSearchContent(Context context, String searchTerm) throws Exception;

    /**
     * Unlike the other methods here, this one takes a list of Contexts rather than one.
     */
    boolean getSearchMultiContent(List<Context> contexts, String object) throws Exception;

    boolean runQueryFormSearch(Context context, String searchPlugin, List<Attribute> criteria) throws Exception;

    /**
     * The three lookups narrow step by step on the same objectTypes list: conditions add an
     * attribute, and assistance values add a condition too.
     */
    List<Option> getSearchAttributes(Context context, List<String> objectTypes) throws Exception;

    List<Option> getSearchConditions(Context context, List<String> objectTypes, String attribute) throws Exception;

    /**
     * The condition comes before the attribute here, in the reverse of the order used by
     * getSearchConditions.
     */
    List<Option> getSearchAssistanceValues(Context context, List<String> objectTypes, String condition, String attribute) throws Exception;

    List<Attribute> loadSearchAttributes(Context context, List<String> objectTypes) throws Exception;

    Node saveSearch(Context context, List<Attribute> attributes) throws Exception;

    SearchQueryTerm getLastSearchQueryTerm(Context context) throws Exception;

    String createSearchCategory(Context context, String name, String type, List<Attribute> attributes) throws Exception;


}
