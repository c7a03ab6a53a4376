/*
 * Exposes the search operations of the service interface as thin adapters: each public method
 * casts the incoming Context to D2fsContext, packs its arguments either into a parameter map or
 * into the context's parameter parser, and hands them to a search, save or assistance helper.
 * Quick search picks an engine name from the repository's query configuration and loads a matching
 * "<Name>Search" class by reflection. Multi-context search repeats quick search for every context.
 * The session's last query can be read back as a SearchQueryTerm. Only quick search and last-query
 * lookup read the session from the context directly.
 */
package com.emc.d2fs.dctm.web.services.search;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2.api.config.search.D2cQuery;
import com.emc.d2.api.config.search.ID2QueryConfig;
import com.emc.d2.api.config.search.ID2cQuery;
import com.emc.d2.api.config.search.ID2cQueryCommon;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.search.CreateSearchCategory;
import com.emc.d2fs.dctm.search.ID2Search;
import com.emc.d2fs.dctm.search.QueryFormSearch;
import com.emc.d2fs.dctm.search.SaveSearch;
import com.emc.d2fs.dctm.ui.assistances.ListSearchAssistanceValues;
import com.emc.d2fs.dctm.ui.assistances.ListSearchAttributes;
import com.emc.d2fs.dctm.ui.assistances.ListSearchConditions;
import com.emc.d2fs.dctm.ui.assistances.LoadSearchAttributes;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.ISearchService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.models.option.Option;
import com.emc.d2fs.models.search_query_term.SearchQueryTerm;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-instance state; every call works only on the context and arguments it is given.
 */
public class D2SearchService extends D2fsAbstractService implements ISearchService {

    private static final Logger LOG = LoggerFactory.getLogger(D2SearchService.class); //$NON-NLS-1$

    @Override
    public boolean getSearchMultiContent(List<Context> contexts, String searchTerm) throws Exception {
        // Overwritten on each pass, so the returned value comes from the last context that
        // completed; with contexts A (true) then B (false) the method returns false, and if B
        // throws it returns A's true.
        boolean result = false;
        // Keeps only the most recent failure; earlier ones are only logged.
        Exception eToThrow = null;
        for (Context context : contexts) {
            try {
                result = getQuickSearchContent(context, searchTerm);
            } catch (Exception e) {
                LOG.error("MultiSearch for context id: {} with searchTerm : '{}' failed", context.getUid(), searchTerm); //$NON-NLS-1$
                LOG.error("{}", e); //$NON-NLS-1$
                eToThrow = e;
            }
        }
        if (eToThrow != null && contexts.size() == 1) { // rethrow only when the search ran on a single context
            throw eToThrow;
        }
        return result;
    }

    /**
     * Creates a search result based on the {@code searchTerm}
     * 
     * @param context
     *            the context
     * @param searchTerm
     *            the term to search
     * @return true if success false else
     * @throws Exception
     */
    @Override
    @InjectSession
    public boolean getQuickSearchContent(Context context, String searchTerm) throws Exception {
        // Stays null only if the configuration lookup below throws, in which case the method has
        // already returned.
        String searchTypeName = null;
        D2fsContext d2fsContext;
        d2fsContext = (D2fsContext) context;
        IDfSession session = d2fsContext.getSession();

        try {
            ID2QueryConfig queryConfig = D2QueryConfig.getInstance(session);
            // With full text disabled the engine type is never consulted and "Simple" is used.
            if (!queryConfig.isFullTextEnabled()) {
                searchTypeName = "Simple"; //$NON-NLS-1$
            } else {
                // Engine codes map as 0 to "Fast", 1 to "Open", 2 to "XPlore"; any other code
                // falls back to "Simple".
                switch (queryConfig.getSearchEngineType()) {
                case 0:
                    searchTypeName = "Fast"; //$NON-NLS-1$
                    break;

                case 2:
                    searchTypeName = "XPlore"; //$NON-NLS-1$
                    break;

                case 1:
                    searchTypeName = "Open"; //$NON-NLS-1$
                    break;

                default:
                    searchTypeName = "Simple"; //$NON-NLS-1$
                }
            }
        } catch (DfException e) {
            LOG.error("{}", e); //$NON-NLS-1$
            return false;
        }

        // The chosen name picks the implementation class; see getD2SearchInstance for how the name
        // becomes a class.
        ID2Search searchInstance = getD2SearchInstance(d2fsContext, searchTypeName);
        return searchInstance.createSearch(d2fsContext, searchTerm);
    }

    /**
     * Creates the search query
     * 
     * @param context
     *            , the context
     * @param id
     *            , the search name in the repository
     * @param attributes
     *            , a list of attribute
     * @return true if everything success, false else
     */
    @Override
    @InjectSession
    public boolean runQueryFormSearch(Context context, String id, List<Attribute> attributes) throws Exception {
        D2fsContext d2fsContext;
        d2fsContext = (D2fsContext) context;
        // The parser is rebuilt from the attribute list first, so the "id" set next is added to
        // that new parser rather than to a previous one; a null id leaves the parser as built from
        // the attributes.
        d2fsContext.setParameterParser(attributes);
        if (id != null) {
            d2fsContext.getParameterParser().setParameter("id", id); //$NON-NLS-1$
        }
        // QueryFormSearch reads its input only through the context's parser, which is why the
        // parser is filled before this call.
        return new QueryFormSearch().createSearch(d2fsContext);
    }

    @Override
    @InjectSession
    public List<Option> getSearchAttributes(Context context, List<String> searchTypes) throws Exception {
        D2fsContext d2fsContext = null;
        List<XmlNode> childNodes = null;
        List<Option> result = null;
        Map<String, Object> attributes;
        ListSearchAttributes listSearchAttributes;
        XmlNode xmlNode;

        d2fsContext = (D2fsContext) context;
        attributes = new HashMap<String, Object>();
        // The helper receives its input through this map and a null second argument; the list of
        // types is passed as given, including null.
        attributes.put("searched_types", searchTypes); //$NON-NLS-1$
        listSearchAttributes = new ListSearchAttributes();
        // The returned value is cast to XmlNode and each child to XmlOptionEx; a value of another
        // type fails with ClassCastException.
        xmlNode = (XmlNode) listSearchAttributes.getValue(d2fsContext, null, attributes);
        childNodes = xmlNode.getChildNodes();
        result = new ArrayList<>();
        // each child option carries its value ("v"), label ("l") and selection flag ("s")
        for (XmlNode child : childNodes) {
            XmlOptionEx xmlOption = (XmlOptionEx) child;
            Option opt = new Option();
            opt.setKey(xmlOption.getStringAttribute("v")); //$NON-NLS-1$
            opt.setValue(xmlOption.getStringAttribute("l")); //$NON-NLS-1$
            // A child without the "s" attribute is reported as not selected.
            opt.setSelected(xmlOption.getBooleanAttribute("s", false)); //$NON-NLS-1$
            result.add(opt);
        }
        return result;
    }

    @Override
    @InjectSession
    public List<Option> getSearchConditions(Context context, List<String> searchTypes, String attribute) throws Exception {
        D2fsContext d2fsContext;
        Map<String, Object> attributes;
        ListSearchConditions listSearchConditions;
        List<Option> result = null;

        d2fsContext = (D2fsContext) context;
        attributes = new HashMap<String, Object>();
        attributes.put("searched_types", searchTypes); //$NON-NLS-1$
        attributes.put("attr", attribute); //$NON-NLS-1$
        listSearchConditions = new ListSearchConditions();
        // The helper's list is returned as it comes, with no copy or conversion.
        result = listSearchConditions.getValue(d2fsContext, null, attributes);
        return result;
    }

    @Override
    @InjectSession
    public List<Option> getSearchAssistanceValues(Context context, List<String> searchTypes, String attribute, String filter)
            throws Exception {
        D2fsContext d2fsContext;
        Map<String, Object> attributes;
        ListSearchAssistanceValues listSearchAssistanceValues;
        List<Option> result = null;

        d2fsContext = (D2fsContext) context;
        attributes = new HashMap<>();
        attributes.put("searched_types", searchTypes); //$NON-NLS-1$
        attributes.put("attr", attribute); //$NON-NLS-1$
        attributes.put("filter", filter); //$NON-NLS-1$
        listSearchAssistanceValues = new ListSearchAssistanceValues();
        // Same pattern as the conditions lookup, with the filter text added under "filter".
        result = listSearchAssistanceValues.getValue(d2fsContext, null, attributes);
        return result;
    }

    @Override
    @InjectSession
    public Node saveSearch(Context context, List<Attribute> attributes) throws Exception {
        D2fsContext d2fsContext;
        Node result = null;
        SaveSearch saveSearch;
        d2fsContext = (D2fsContext) context;
        // SaveSearch takes all of its input from the parser built here from the attribute list.
        d2fsContext.setParameterParser(attributes);
        saveSearch = new SaveSearch();
        result = saveSearch.execute(d2fsContext);
        return result;
    }

    @Override
    @InjectSession
    public List<Attribute> loadSearchAttributes(Context context, List<String> searchTypes) throws Exception {
        D2fsContext d2fsContext;
        LoadSearchAttributes loadSearchAttributes;
        Map<String, Object> attributes;
        List<Attribute> result;
        d2fsContext = (D2fsContext) context;
        loadSearchAttributes = new LoadSearchAttributes();
        attributes = new HashMap<String, Object>();
        attributes.put("searched_types", searchTypes); //$NON-NLS-1$
        // Returns the helper's attribute list directly; the map carries only the searched types.
        result = loadSearchAttributes.getValue(d2fsContext, null, attributes);
        return result;
    }

    @Override
    @InjectSession
    public SearchQueryTerm getLastSearchQueryTerm(Context context) throws Exception {
        // Created before the lookup so callers receive an empty term, not null, when no usable
        // last search exists.
        SearchQueryTerm result = new SearchQueryTerm();
        D2fsContext d2fsContext = (D2fsContext) context;
        ID2cQueryCommon lastQuery = D2cQuery.getLastSearch(d2fsContext.getSession());
        // A last search that is missing or not an ID2cQuery leaves the empty result; the
        // instanceof test alone already excludes null.
        if (lastQuery != null && lastQuery instanceof ID2cQuery) {
            ID2cQuery query = (ID2cQuery) lastQuery;
            // The object id is stored as its string form.
            String objectId = query.getObjectId().toString();
            String objectName = query.getObjectName();
            // Raw lists are read from the query and appended below with addAll into the result's
            // own lists, so the result holds their elements, not the query's list objects.
            List searchedTypes = query.getSearchedTypes();
            // The condition lists are parallel: entries at the same index form one condition, and
            // they are appended in order so that alignment carries over into the result.
            List conditionLogicalList = query.getConditionLogicalList();
            List conditionOpenBracketList = query.getConditionOpenBracketList();
            List conditionAttribNameList = query.getConditionAttributeNameList();
            List conditionOperatorList = query.getConditionOperatorList();
            List conditionAttribValueList = query.getConditionAttributeValueList();
            List conditionCloseBracketList = query.getConditionCloseBracketList();
            String fullTextCondition = query.getFullTextCondition();
            String fulTextOperator = query.getFullTextOperator();
            String fullTextWords = query.getFullTextWords();
            List pathList = query.getPathList();
            // Descend is a primitive flag, so it is always set, unlike the optional strings that
            // may be null.
            boolean descend = query.getDescend();
            List colNames = query.getColNames();
            String orderBy = query.getOrderBy();
            String orderDirection = query.getOrderByDirection();
            List facets = query.getFacets();
            result.setObjectId(objectId);
            result.setObjectName(objectName);
            // Lists are added to what the new SearchQueryTerm already holds, which starts empty
            // for a freshly built object.
            result.getSearchedTypes().addAll(searchedTypes);
            result.getConditionLogicalList().addAll(conditionLogicalList);
            result.getConditionOpenBracketList().addAll(conditionOpenBracketList);
            result.getConditionAttributeNameList().addAll(conditionAttribNameList);
            result.getConditionOperatorList().addAll(conditionOperatorList);
            result.getConditionAttributeValueList().addAll(conditionAttribValueList);
            result.getConditionCloseBracketList().addAll(conditionCloseBracketList);
            result.setFullTextCondition(fullTextCondition);
            result.setFullTextOperator(fulTextOperator);
            result.setFullTextWords(fullTextWords);
            result.getPathList().addAll(pathList);
            result.setDescend(descend);
            result.getColNames().addAll(colNames);
            result.setOrderBy(orderBy);
            result.setOrderByDirection(orderDirection);
            result.getFacets().addAll(facets);
        }

        return result;
    }

    // Instantiates the "<type>Search" implementation found in the package of ID2Search
    private static ID2Search getD2SearchInstance(D2fsContext d2fsContext, String searchTypeName) throws Exception {
        ID2Search result = null;
        Class searchClass = null;
        try {
            // The engine name is converted by StringUtil.getJavaName before being joined as
            // "<package of ID2Search>.<converted name>Search".
            searchTypeName = StringUtil.getJavaName(searchTypeName);
            searchClass = Class.forName(ID2Search.class.getPackage().getName() + '.' + searchTypeName
                    + "Search"); //$NON-NLS-1$
            // Needs an accessible no-argument constructor; instantiation and access errors are not
            // caught and reach the caller.
            result = (ID2Search) searchClass.newInstance();
        } catch (ClassNotFoundException e) {
            // An unknown class name is only logged, and the method then returns null.
            LOG.error("{}", e); //$NON-NLS-1$
        }
        return result;
    }

    @Override
    @InjectSession
    public String createSearchCategory(Context context, String objectName, String title, List<Attribute> attributes)
            throws Exception {
        D2fsContext d2fsContext;
        d2fsContext = (D2fsContext) context;
        // Appends object_name and title to the caller's list itself, so that list must be
        // modifiable and is changed after the call; both are added before the parser is built so
        // the helper sees them.
        attributes.add(AttributeUtils.createAttribute("object_name", objectName));
        attributes.add(AttributeUtils.createAttribute("title", title));
        d2fsContext.setParameterParser(attributes);
        // The helper's result is returned in its string form.
        return new CreateSearchCategory().process(d2fsContext).toString();
    }
}
