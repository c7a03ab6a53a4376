/*
 * Turns a saved search object into result lists and into a navigation tree node that carries facet
 * filters. getContent and getBrowserContent both load the object from the context and check
 * whether it is an ID2cQuery with isXploreSearch set. Such queries go through getCollection, which
 * turns the stored conditions, the full-text words and any facet picked in the request into an
 * expression tree on a D2QueryBuilder and then runs it. Other queries get their DQL from getDQL.
 * getBrowserContent also reads the facets from the same builder after it runs and hangs them under
 * the query node, so the builder must have been executed first.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.search.IDfExpressionSet;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.bundles.DfAttributeBundle;
import com.emc.common.dctm.bundles.DfFormatBundle;
import com.emc.common.dctm.bundles.DfTypeBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.common.dctm.queries.D2QueryBuilder;
import com.emc.common.dctm.queries.ID2Collection;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.d2.api.config.attributemapping.D2AttributeMapping;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2.api.config.search.D2cQuery;
import com.emc.d2.api.config.search.ID2QueryConfig;
import com.emc.d2.api.config.search.ID2cQuery;
import com.emc.d2.api.config.search.ID2cQueryCommon;
import com.emc.d2.api.facets.search.D2FacetDefinition;
import com.emc.d2.api.facets.search.facet.ID2Facet;
import com.emc.d2.api.facets.search.facetvalue.ID2FacetValue;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.IconUtils;
import com.emc.d2fs.dctm.ui.conditions.options.IsFacetEnabled;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.time.DateUtils;

/**
 * Content provider for query objects; besides the shared date formatters it keeps no state between
 * calls, and every result is rebuilt from the query object and the request parameters.
 */
public class D2cQueryContent extends AbstractQueryCommonContent implements ID2Content {

  /**
   * Pattern used to show a facet date as a month and year label, for example "May 2008".
   */
  public static String DATE_FORMAT = "MMMM yyyy";
  /**
   * Timestamp pattern of facet date values, used both to read a selected facet value and to write
   * the upper bound of its one-month range.
   */
  public static String DEFAULT_FACET_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
  /**
   * Pattern handed to the query builder and used to format date criteria that are stored as
   * milliseconds.
   */
  public static String DEFAULT_QUERYBUILDER_DATE_FORMAT = "MM/dd/yyyy";

  /**
   * Parses and formats facet dates in getCollection; its output must match DEFAULT_FACET_FORMAT
   * because the same text goes into the range expression.
   */
  private final DateFormat defaultFacetDateFormat = new SimpleDateFormat(DEFAULT_FACET_FORMAT);
  /**
   * Formats date criteria (and their computed upper bounds) in the MM/dd/yyyy form the builder is
   * told to expect through setQueryBuilderDateFormat.
   */
  private final DateFormat defaultQueryBuilderDateFormat = new SimpleDateFormat(DEFAULT_QUERYBUILDER_DATE_FORMAT);

  /**
   * Builds the result items for a query. Columns come from the query when it is an
   * ID2cQueryCommon, otherwise from the "search" column preferences. The search path runs the
   * query through getCollection without saving it (saveQuery false), capped by the configured
   * top-max. Any other query uses its DQL. The TreeSet of selected ids starts empty and is passed
   * through to the builder.
   */
  @Override
  public List<Item> getContent(final D2fsContext d2fsContext, final String contentId, final String viewMode, final String checkChildren) throws DfException,
  D2fsException {
    final ID2cPreferences d2cPreferences = d2fsContext.getPreferences();

    Set<String> listSelectedId = new TreeSet<>();
    // get the query object
    IDfPersistentObject query = d2fsContext.getObject(contentId);

    // get properties : from the query if possible, otherwise the search columns from preferences
    List<String> listColNames = query instanceof ID2cQueryCommon ? getColNames(d2fsContext, (ID2cQueryCommon) query)
        : d2cPreferences.getColNames("search");
    // remove Pertinence from this list if full-text is disabled
    ID2QueryConfig _config = D2QueryConfig.getInstance(d2fsContext.getSession());
    // The relevance column "score" is pointless when full-text search is off, so it is dropped
    // from the displayed columns. A list without "score" is left unchanged.
    if (!_config.isFullTextEnabled()) {
      listColNames.remove("score");
    }

    final ContentBuilder builder = new ContentBuilder();
    List<Item> items = null;
    if ((query instanceof ID2cQuery) && ((ID2cQuery) query).isXploreSearch()) {
      LOG.debug("Executing a xPlore search");
      ID2cQuery d2cQuery = (ID2cQuery) query;
      // The object returned by duplicateAsLastSearch is used instead of a public query, so
      // everything after this works on that returned object.
      if (d2cQuery.isPublic()) {
        d2cQuery = d2cQuery.duplicateAsLastSearch();
      }
      final D2QueryBuilder qb = new D2QueryBuilder(d2fsContext.getSession());
      final ID2QueryConfig queryConfig = D2QueryConfig.getInstance(d2fsContext.getSession());
      // A top-max of zero or less means no explicit result cap is set on the builder.
      if (queryConfig.getReturnTopMax() > 0) {
        qb.setMaxResultCount(queryConfig.getReturnTopMax());
      }
      // Asks the builder to include a summary with the search results; only this listing path
      // requests it.
      qb.setIncludeSummary();

      // viewMode is passed so getCollection can request thumbnail data when it equals
      // "thumbnails"; false keeps facet clicks from being saved back to the query.
      final ID2Collection col = getCollection(d2fsContext, d2cQuery, qb, viewMode, false);
      items = builder.getListItem(d2fsContext, col, listColNames, listSelectedId, d2cPreferences.isShowVersion(), viewMode, checkChildren);
    } else {
      LOG.debug("Executing a DQL search");

      // build the item list from the DQL of the query
      final String dql = getDQL(d2fsContext, contentId, viewMode, false);
      // DQL path: the query string from getDQL goes straight to the item builder, and its final
      // flag is true only on this path.
      items = builder.getListItem(d2fsContext, dql, listColNames, listSelectedId, d2cPreferences.isShowVersion(), viewMode, checkChildren, true);
    }
    return items;
  }

  /**
   * Builds the tree node for a query. The object name is run through the attribute mapping when
   * one exists. A non-search query gets a plain node with its last flag false. A search query gets
   * a node with that flag true. When facets are enabled and the query defines some, one
   * facet-definition node per facet returned by the executed builder is added under it.
   * getCollection is called with saveQuery true, so a facet picked or reset in the request is
   * written back to the query object.
   */
  @Override
  public Node getBrowserContent(final D2fsContext d2fsContext, final String contentId, final String checkChildren) throws DfException, D2fsException {
    final IDfSession session = d2fsContext.getSession();
    final IDfSysObject query = (IDfSysObject) d2fsContext.getObject(contentId);
    String objectName = query.getObjectName();
    final IDfMapping mapping = D2AttributeMappingCache.getMapping(session);
    if (mapping != null) {
      objectName = mapping.getMappingValue(session, query.getTypeName(), DfDocbaseConstants.OBJECT_NAME, objectName);
    }

    final ContentBuilder builder = new ContentBuilder();
    Node result;

    if ((query instanceof ID2cQuery) && ((ID2cQuery) query).isXploreSearch()) {
      ID2cQuery d2cQuery = (ID2cQuery) query;
      // Searched types are read from the original object before any duplicate replaces it; they
      // are used later to find the facet labels.
      final List<String> searchedTypes = d2cQuery.getSearchedTypes();

      if (d2cQuery.isPublic()) {
        d2cQuery = d2cQuery.duplicateAsLastSearch();
      }

      final D2QueryBuilder qb = new D2QueryBuilder(d2fsContext.getSession());
      // viewMode is null here, so no thumbnail data is requested. Running the collection first is
      // required because qb.getFacets() below only holds what this run produced.
      final ID2Collection col = getCollection(d2fsContext, d2cQuery, qb, null, true);

      result = builder.getTreeNode(query.getObjectId().toString(), "d2c_query", builder.getLock(query), IconUtils.getIcon(query, false, null), objectName,
          builder.isImmutable(query), true);

      List<String> facetNames = new ArrayList<>();
      boolean facetEnabled = false;
      // Any failure while checking the facet option is swallowed and counts as facets disabled, so
      // the node is still returned without facet children.
      try {
        final IsFacetEnabled isFacetEnabled = new IsFacetEnabled();
        facetEnabled = isFacetEnabled.isValid(d2fsContext, null);
      } catch (final Exception e) {
        // nothing to do
      }
      if (facetEnabled) {
        facetNames = d2cQuery.getFacets();
      }
      // Facets are built only when getFacets returns a non-empty list. The facets actually
      // iterated are the ones the builder produced, not that list of names.
      if ((result != null) && (facetNames.size() != 0)) {
        // retrieve informations from search options
        final List<String> attrNameList = d2cQuery.getConditionAttributeNameList();
        final List<String> operatorList = d2cQuery.getConditionOperatorList();
        final List<String> attrValueList = d2cQuery.getConditionAttributeValueList();

        // Dump the facets
        final List<ID2Facet> facets = qb.getFacets();
        Node facetDefinitionNode;
        Node facetNode;
        LOG.debug("searchTypes = " + searchedTypes);
        final IDfBundle attributeBundle = DfAttributeBundle.getBundle(session);

        // Loop on facet attribute names
        for (final ID2Facet facet : facets) {
          final String facetDefinitionName = D2FacetDefinition.getFacetName(facet);
          LOG.debug("facetDefinitionName = " + facetDefinitionName);
          String facetDefinitionLabel = facetDefinitionName;
          String selectedSearchedType = null;
          // determine the class and label of the attribute
          for (final String searchedType : searchedTypes) {
            if (session.getType(searchedType).findTypeAttrIndex(facetDefinitionName) != -1) {
              facetDefinitionLabel = getAttributeLabel(attributeBundle, facetDefinitionName, searchedType);
              selectedSearchedType = searchedType;
              LOG.debug("facetDefinitionLabel = " + facetDefinitionLabel + " for searchType = " + selectedSearchedType);
            }
          }
          // Date facets are shown as month labels. Every other facet value goes through
          // getFacetMappingValue.
          final boolean isDate = DfTypeUtil.getDataType(session, facetDefinitionName) == IDfType.DF_TIME;

          final List<ID2FacetValue> values = facet.getValues();
          facetDefinitionNode = null;
          // Facet has 1 value , so it is a non selectable node
          if (values.size() != 0) {
            // A single value gives nothing to narrow on, so the value is folded into a
            // non-expandable label such as "Format : PDF" and no child nodes are built.
            if (values.size() == 1) {
              String facetValue = values.get(0).getValue();
              if (isDate) {
                facetValue = formatFacetDate(facetValue, d2fsContext.getSessionLocale());
              } else {
                facetValue = getFacetMappingValue(session, selectedSearchedType, facetDefinitionName, facetValue);
              }
              facetDefinitionLabel = new StringBuilder(String.valueOf(facetDefinitionLabel)).append(" : ").append(facetValue).toString();
              // The node id joins the content id and the attribute name with the "¬" character.
              // Facet value ids add a second "¬" and the raw value, so the receiving side can
              // split them back apart.
              facetDefinitionNode = builder.getTreeNode(new StringBuilder(String.valueOf(contentId)).append("¬").append(facetDefinitionName).toString(),
                  "d2_facet_definition", null, "d2_facet_definition", facetDefinitionLabel, false, false);
            }

            // Facet has many values , so it is a selectable node and a list of expander
            if (values.size() > 1) {
              // Gathers the values of the "equals" criteria already set on this facet's attribute,
              // and adds them to the label in mapped form. For example, two such criteria with
              // values pdf and msw8 turn "Format" into "Format : <mapped pdf>, <mapped msw8>".
              final List<String> criteriaAttrValues = new ArrayList<>();
              if (attrNameList.contains(facetDefinitionName)) {
                for (int j = 0; j < attrNameList.size(); j++) {
                  final String attrName = attrNameList.get(j);
                  if (attrName.equals(facetDefinitionName) && operatorList.get(j).equals("equals")) {
                    String attrValue = attrValueList.get(j);
                    if (criteriaAttrValues.size() == 0) {
                      // The first matching criterion adds " : ", and each later one adds ", "
                      // before its mapped value.
                      facetDefinitionLabel = new StringBuilder(String.valueOf(facetDefinitionLabel)).append(" : ").toString();
                    } else {
                      facetDefinitionLabel = new StringBuilder(String.valueOf(facetDefinitionLabel)).append(", ").toString();
                    }
                    criteriaAttrValues.add(attrValue);
                    attrValue = getFacetMappingValue(session, selectedSearchedType, facetDefinitionName, attrValue);
                    facetDefinitionLabel = new StringBuilder(String.valueOf(facetDefinitionLabel)).append(attrValue).toString();
                  }
                }
              }
              // Unlike the single-value case, this node is expandable (last flag true) and gets a
              // child for each remaining facet value.
              facetDefinitionNode = builder.getTreeNode(new StringBuilder(String.valueOf(contentId)).append("¬").append(facetDefinitionName).toString(), "d2_facet_definition",
                  null, "d2_facet_definition", facetDefinitionLabel, false, true);

              // Loop on each facet value to build its node (selectable)
              for (final ID2FacetValue value : values) {
                final String facetValue = value.getValue();
                String facetLabel = facetValue;
                // Do not send a facet value for a field which is already in the criteria
                if (!criteriaAttrValues.contains(facetValue)) {
                  // Do not send a facet value if it has a count of 0 or ==to the current search's count
                  final int valueCount = value.getCount();
                  // A count equal to the collection's value count would not narrow the result, and
                  // a zero count would empty it, so such values get no node. For example, with 40
                  // hits, a value counted 40 or 0 is skipped and one counted 12 is kept.
                  if ((valueCount > 0) && (valueCount != col.getValueCount())) {
                    if (isDate) {
                      facetLabel = formatFacetDate(facetValue, d2fsContext.getSessionLocale());
                    } else {
                      facetLabel = getFacetMappingValue(session, selectedSearchedType, facetDefinitionName, facetValue);
                    }

                    facetNode = builder.getTreeNode(
                        new StringBuilder(String.valueOf(contentId)).append("¬").append(facetDefinitionName).append("¬").append(facetValue).toString(), "d2_facet_value", null,
                        "d2_facet_value", facetLabel, false, false);
                    if (facetNode != null) {
                      // The count is stored as text, so a count of 12 is shown as "12".
                      facetNode.setVersion(String.valueOf(valueCount)); // We use the version field of the Node bean to store the facet value count
                    }

                    if ((facetDefinitionNode != null) && (facetNode != null)) {
                      facetDefinitionNode.getNodes().add(facetNode);
                    }
                  }
                }
              }
            }

            // attach the facet node to the query
            if ((result != null) && (facetDefinitionNode != null)) {
              // A facet is attached only when it produced a definition node; facets whose value
              // list is empty add nothing.
              result.getNodes().add(facetDefinitionNode);
            }
          }
        }
      }
    } else {
      result = builder.getTreeNode(query.getObjectId().toString(), "d2c_query", builder.getLock(query), IconUtils.getIcon(query, false, null), objectName,
          builder.isImmutable(query), false);
    }

    return result;
  }

  /**
   * Returns the DQL of the query object, built with the default list attributes and the user's
   * preferences. The object is cast to ID2cQuery, and the result is null when the context returns
   * no object. viewMode and onlyForBrowsing are not read here.
   */
  @Override
  public String getDQL(final D2fsContext d2fsContext, final String contentId, final String viewMode, final boolean onlyForBrowsing) throws DfException,
  D2fsException {
    String result = null;
    final ID2cQuery d2cQuery = (ID2cQuery) d2fsContext.getObject(contentId);
    if (d2cQuery != null) {
      result = d2cQuery.getDql(IColTypes.LIST_DEFAULT_ATTRIBUTES, d2fsContext.getPreferences());
    }
    return result;
  }

  /**
   * Turns the stored search into a builder expression tree and runs it. Full-text words go on the
   * root set. The attribute criteria go into a nested set, with parentheses becoming child sets
   * tracked in a child-to-parent map. A facet value picked in the request is added to the root.
   * The condition lists are changed in place when a facet is reset or picked, and they are saved
   * only when something changed and saveQuery is true. The result is sorted by the query's DQL
   * order, ascending only when its direction is exactly "Asc".
   */
  public ID2Collection getCollection(final D2fsContext d2fsContext, final ID2cQuery initialD2cQuery, final D2QueryBuilder qb, final String viewMode,
      final boolean saveQuery) throws DfException, D2fsException {
    // 1) build D2QueryBuilder
    final IDfSession session = initialD2cQuery.getSession();
    final ID2cPreferences preferences = d2fsContext.getPreferences();
    final ID2QueryConfig config = D2QueryConfig.getInstance(session);

    final List<String> searchedTypes = initialD2cQuery.getSearchedTypes();
    qb.setObjectTypes(searchedTypes);
    qb.setMapping(D2AttributeMappingCache.getMapping(session));
    qb.setQueryBuilderDateFormat(DEFAULT_QUERYBUILDER_DATE_FORMAT);
    qb.setDateFormat(preferences.getD2DateFormat());
    qb.setIncludeAllVersions(initialD2cQuery.isAllVersions());

    // Thumbnail format and size are always passed, but the flag is true only for the "thumbnails"
    // view mode.
    qb.setThumbailsInformation(((viewMode != null) && viewMode.equals("thumbnails")), preferences.getThumbnailsFormat(), preferences.getThumbnailsSize());

    // build the query with data coming from the search page
    final List<String> pathList = initialD2cQuery.getPathList();
    // Each stored path becomes a location scope with the same descend setting, so every path is
    // searched either with or without its subfolders.
    for (int i = 0; i < pathList.size(); i++) {
      qb.addLocationScope(pathList.get(i), initialD2cQuery.getDescend());
    }

    // add all version parameter
    qb.setIncludeAllVersions(initialD2cQuery.isAllVersions());

    // Set the attributes/columns to be returned: xPlore defaults, the query columns and the score
    final List<String> attributeList = new ArrayList<>(IColTypes.LIST_XPLORE_DEFAULT_ATTRIBUTES);
    attributeList.addAll(getColNames(d2fsContext, initialD2cQuery));
    // Score is inserted right after the first default attribute when the columns do not already
    // contain it, so relevance is always fetched for the search.
    if (!attributeList.contains("score")) {
      attributeList.add(1, "score");
    }
    qb.setColNames(attributeList);

    final IDfExpressionSet rootExpressionSet = qb.getRootExpressionSet();
    rootExpressionSet.setLogicalOperator(0);

    // retrieve informations from search criteria defined throughout the search page
    final List<String> attrNameList = initialD2cQuery.getConditionAttributeNameList();
    LOG.debug("The search attributes are: {}", attrNameList);
    final List<String> operatorList = initialD2cQuery.getConditionOperatorList();
    final List<String> attrValueList = initialD2cQuery.getConditionAttributeValueList();
    final List<String> bracketOpenList = initialD2cQuery.getConditionOpenBracketList();
    final List<String> bracketCloseList = initialD2cQuery.getConditionCloseBracketList();
    final List<String> logicalList = initialD2cQuery.getConditionLogicalList();

    // detect if there is criteria with parenthesis
    boolean hasBrackets = false;
    // Bracket lists are used only when at least one open-bracket entry contains "("; otherwise the
    // criteria loop ignores them entirely.
    for (final String bracket : bracketOpenList) {
      if (bracket.indexOf('(') != -1) {
        hasBrackets = true;
        break;
      }
    }

    // Request parameters from a facet click: attribute and value to add as a filter, and an
    // attribute whose criteria should be removed. Each is null when absent.
    final String facetAttrName = d2fsContext.getParameterParser().getStringParameter("facet_attr_name", null);
    final String facetAttrValue = d2fsContext.getParameterParser().getStringParameter("facet_attr_value", null);

    final String resetAttrName = d2fsContext.getParameterParser().getStringParameter("reset_facet_attr_name", null);

    boolean modifiedQuery = false;

    // Maps every nested expression set to its parent so that closing brackets can climb back up
    // the tree. The root is never a key, so climbing above it gives null.
    final Map<IDfExpressionSet, IDfExpressionSet> childParentExpressionSet = new HashMap<>();
    IDfExpressionSet childExpression;
    IDfExpressionSet parentExpression;

    String fullTextWords = initialD2cQuery.getFullTextWords();

    if ((fullTextWords != null) && (fullTextWords.length() != 0)) {
      // build the full-text expression according to the full-text operator
      final String sFullTextOperator = initialD2cQuery.getFullTextOperator();

      // exact_phrase wraps the whole input in double quotes, for example foo bar becomes "foo
      // bar". Operators other than the three named ones pass the words through unchanged.
      if (sFullTextOperator.equalsIgnoreCase("exact_phrase")) {
        fullTextWords = new StringBuilder("\"").append(fullTextWords).append("\"").toString();
      } else if (sFullTextOperator.equalsIgnoreCase("without_words")) {
        String sNOT = "";
        // Splitting on single spaces yields empty strings for repeated spaces; those are skipped.
        // For example "a  b" becomes "not a not b".
        final String[] aWords = fullTextWords.trim().split(" ");
        for (int i = 0; i < aWords.length; i++) {
          if (aWords[i].length() != 0) {
            if (sNOT.length() > 0) {
              sNOT += " ";
            }
            sNOT += "not " + aWords[i];
          }
        }
        fullTextWords = sNOT;
      } else if (sFullTextOperator.equalsIgnoreCase("any_words")) {
        String sOR = "";
        // Example trace: cat +dog -fish gives "cat and dog or not fish". A "+" word is joined with
        // "and", other words with "or", and a leading "-" adds "not ". A lone "+" or "-" is kept
        // as a literal word.
        final String[] aWords = fullTextWords.trim().split(" ");
        for (int i = 0; i < aWords.length; i++) {
          if (aWords[i].length() != 0) {
            if (sOR.length() > 0) {
              // insert Or or And between words
              if (aWords[i].startsWith("+")) {
                sOR += " and ";
              } else {
                sOR += " or ";
              }
            }

            // manage exclusions with minus (-) operator
            String word = null;
            if (aWords[i].startsWith("-") && (aWords[i].length() > 1)) {
              sOR += "not ";
              word = aWords[i].substring(1);
            } else if (aWords[i].startsWith("+") && (aWords[i].length() > 1)) {
              word = aWords[i].substring(1);
            } else {
              word = aWords[i];
            }

            // skip spaces between double quotes (exact phrase)
            if (word.startsWith("\"") && (word.length() > 1)) {
              sOR += word;
              while (!word.endsWith("\"") && ((i + 1) < aWords.length)) {
                word = aWords[++i];
                sOR += " " + word;
              }
              continue;
            }

            // protect "and" or "or" word not considered as logical operator
            if (word.equalsIgnoreCase("and") || word.equalsIgnoreCase("or")) {
              word = new StringBuilder("\"").append(word).append("\"").toString();
            }

            sOR += word;
          }
        }
        fullTextWords = sOR;
      }
      rootExpressionSet.addFullTextExpression(fullTextWords);
    }

    // All attribute criteria live in this one child set of the root. The root itself is set to the
    // logical operator 0 and also holds the full-text and facet expressions.
    parentExpression = rootExpressionSet.addExpressionSet();
    // put the first parentExpression in the map
    childParentExpressionSet.put(parentExpression, rootExpressionSet);

    // loop on each attribute name
    for (int i = 0; i < attrNameList.size(); i++) {
      final String attrName = attrNameList.get(i);

      // handle attrValue corresponding to attrName
      String attrValue = "";
      // When the value list is empty every criterion is searched with an empty value. Otherwise
      // the lists must be at least as long as the name list, because they are read by the same
      // index.
      if (!attrValueList.isEmpty()) {
        attrValue = attrValueList.get(i);
      }
      // The $USER placeholder, in any letter case, is replaced by the login name of the session
      // that owns the query.
      if ((attrValue != null) && attrValue.equalsIgnoreCase("$USER")) {
        attrValue = session.getLoginUserName();
      }

      int operator = D2cQuery.getOperatorValue(operatorList.get(i));

      // if criteria contains parenthesis, each index of bracket and parenthesis lists match
      String bracketOpen = null;
      String bracketClose = null;
      if (hasBrackets && (bracketOpenList.size() > i)) {
        bracketOpen = bracketOpenList.get(i);
        bracketClose = bracketCloseList.get(i);
      }

      // apply the logical operator of this criterion
      String logical = null;
      // Each criterion's logical word sets the operator of the set it is currently in. The last
      // criterion in a set therefore decides how that whole set is combined.
      if (logicalList.size() > i) {
        logical = logicalList.get(i);
        parentExpression.setLogicalOperator(D2cQuery.getLogicalValue(logical));
      }

      // handle parenthesis for opening one here
      if (bracketOpen != null) {
        // Every character of the open-bracket entry nests one level deeper, so "((" creates two
        // child sets. Each new set is recorded against its parent before it becomes the current
        // set.
        while (bracketOpen.length() != 0) {
          childExpression = parentExpression.addExpressionSet();
          childParentExpressionSet.put(childExpression, parentExpression);
          parentExpression = childExpression;
          // remove one open bracket
          bracketOpen = bracketOpen.substring(1);
        }
      }

      // do not take reset facet attribute name
      if (attrName.equals(resetAttrName)) {
        // remove those criteria
        attrNameList.remove(i);
        operatorList.remove(i);
        attrValueList.remove(i);
        if (bracketOpenList.size() > i) {
          bracketOpenList.remove(i);
        }
        if (bracketCloseList.size() > i) {
          bracketCloseList.remove(i);
        }
        // fix for the first criteria
        if (logicalList.size() != 0) {
          logicalList.remove(i);
        }
        modifiedQuery = true;
        i--;
      } else {

        // specific date processing
        String attrValue2 = "";
        // The attribute type is looked up in the first searched type only, so the query needs at
        // least one searched type.
        final int attrType = DfTypeUtil.getDataType(session, attrName, searchedTypes.get(0));
        if (attrType == IDfType.DF_TIME) {
          try {
            // the criteria date is stored in milliseconds
            Date criteriaDate = new Date(Long.parseLong(attrValue));

            if (operator == 1) {
              // equals becomes the range [date, date + 1 day)
              final Date criteriaDate2 = DateUtils.addDays(criteriaDate, 1);
              // Example: 5 March 2010 as equals gives attrValue "03/05/2010" and attrValue2
              // "03/06/2010". These two values bound a one-day range below.
              attrValue2 = defaultQueryBuilderDateFormat.format(criteriaDate2);
            } else if (operator == 2) {

              // not equals excludes the range [date, date + 1 day)
              final Date criteriaDate2 = DateUtils.addDays(criteriaDate, 1);

              attrValue2 = defaultQueryBuilderDateFormat.format(criteriaDate2);

            } else if (operator == 6) {
              // "<= date" becomes "< date + 1 day"
              criteriaDate = DateUtils.addDays(criteriaDate, 1);
            } else if (operator == 3) {
              // "> date" becomes ">= date + 1 day"
              criteriaDate = DateUtils.addDays(criteriaDate, 1);
            }

            attrValue = defaultQueryBuilderDateFormat.format(criteriaDate);
          } catch (final Exception e) {
            // nothing to do
          }
        }

        // With operator 8, when the configuration reports fast wildcard compatibility, the value
        // is wrapped in asterisks. For example, abc becomes *abc*.
        if ((operator == 8) && config.isFastWildcardCompatible()) {
          attrValue = new StringBuilder("*").append(attrValue).append("*").toString();
        }

        //
        // create and append criteria to the QueryBuilder
        //
        // special case for date interval
        if ((attrType == IDfType.DF_TIME) && (operator == 1)) {

          // put expressionSet for the equals
          childExpression = parentExpression.addExpressionSet();
          // Equals on a date becomes a child set joining ">= day" (operator 5) with "< next day"
          // (operator 4). The set uses the logical operator 0, the same one the root is given.
          childExpression.setLogicalOperator(0);

          // addSimpleAttrExpression (attrName, attrType, operator, caseSensitive, ignoreFulltextIfIndexed, rValue)
          childExpression.addSimpleAttrExpression(attrName, attrType, 5, initialD2cQuery.isCaseSensitive(), false, attrValue);
          childExpression.addSimpleAttrExpression(attrName, attrType, 4, initialD2cQuery.isCaseSensitive(), false, attrValue2);

        } else if ((attrType == IDfType.DF_TIME) && (operator == 2)) {

          childExpression = parentExpression.addExpressionSet();
          // Not-equals on a date is the reverse pair, "< day" or ">= next day". Its child set uses
          // the logical operator 1, unlike the equals case.
          childExpression.setLogicalOperator(1);

          childExpression.addSimpleAttrExpression(attrName, attrType, 4, initialD2cQuery.isCaseSensitive(), false, attrValue);
          childExpression.addSimpleAttrExpression(attrName, attrType, 5, initialD2cQuery.isCaseSensitive(), false, attrValue2);

        } else if ((attrType == IDfType.DF_TIME) && (operator == 6)) {
          operator = 4;
          parentExpression.addSimpleAttrExpression(attrName, attrType, operator, initialD2cQuery.isCaseSensitive(), false, attrValue);
        } else if ((attrType == IDfType.DF_TIME) && (operator == 3)) {
          operator = 5;
          parentExpression.addSimpleAttrExpression(attrName, attrType, operator, initialD2cQuery.isCaseSensitive(), false, attrValue);
        } else {
          parentExpression.addSimpleAttrExpression(attrName, attrType, operator, initialD2cQuery.isCaseSensitive(), false, attrValue);
        }
      }

      // handle parenthesis closing here
      if (bracketClose != null) {
        while (bracketClose.length() != 0) {
          // Each closing character climbs one level using the child-to-parent map. More closing
          // than opening brackets would move above the root and leave parentExpression null.
          parentExpression = childParentExpressionSet.get(parentExpression); // jump to higher parenthesis level
          // remove one close bracket.
          bracketClose = bracketClose.substring(1);
        }
      }
    }

    // add the facet selection
    if ((facetAttrName != null) && (facetAttrValue != null)) {
      // A picked facet is added to the root set, outside the criteria set, so it narrows the whole
      // search whatever the criteria's logical operators.
      final int facetAttrType = DfTypeUtil.getDataType(session, facetAttrName);
      if (facetAttrType == IDfType.DF_TIME) {
        // 2010-03-05T00:00:00 --> 2010-04-05T00:00:00
        try {
          // A date facet covers one calendar month from the given timestamp. For example,
          // 2008-05-01T00:00:00 gives a range up to 2008-06-01T00:00:00, and the two bounds are
          // also kept as epoch milliseconds for the saved conditions.
          final Date facetDate = defaultFacetDateFormat.parse(facetAttrValue);
          final long univTime = facetDate.getTime();
          final Calendar calendar = Calendar.getInstance();
          calendar.setTime(facetDate);
          calendar.add(Calendar.MONTH, 1);
          final String dateAfter = defaultFacetDateFormat.format((calendar.getTime()));
          final long univTimeAfter = calendar.getTimeInMillis();

          rootExpressionSet.addValueRangeAttrExpression(facetAttrName, 4, 13, initialD2cQuery.isCaseSensitive(), false, facetAttrValue,
              dateAfter);

          // insert the facet value to the search option to show it on the search searchPage
          // the first value if 'and' is the default logical value of a facet
          if (attrNameList.size() <= 1) {
            // These entries keep the logical list in step with the two conditions added below,
            // with an empty first entry when it starts empty. One existing criterion gets three
            // entries here, so its list length matches when it held no logical entry before.
            logicalList.add("");
            logicalList.add("and");
            // facet header avec 1 critere existant
            if (attrNameList.size() == 1) {
              logicalList.add("and");
            }
          } else {
            logicalList.add("and");
            logicalList.add("and");
          }
          // if there is no criteria, add an empty string in the logical list. It is needed for the logical behaviour to show up
          attrNameList.add(facetAttrName);
          attrNameList.add(facetAttrName);

          operatorList.add("isGreaterOrEqualsThan"); // not used in the xQuery, but in the GUI widget
          operatorList.add("isLessOrEqualsThan"); // not used in the xQuery, but in the GUI widget

          attrValueList.add(univTime + "");
          attrValueList.add(univTimeAfter + "");

          modifiedQuery = true;
        } catch (final ParseException e) {
          // A timestamp that does not match the facet format adds no filter and does not mark the
          // query as modified; the stack trace is printed and the search runs without it.
          e.printStackTrace();
        }
      } else {

        final int attType = DfTypeUtil.getDataType(session, facetAttrName);
        // A non-date facet becomes a single condition with operator 1, the same code used for
        // equals elsewhere in this method.
        rootExpressionSet.addSimpleAttrExpression(facetAttrName, attType, 1, initialD2cQuery.isCaseSensitive(), false, facetAttrValue);
        // insert the facet value to the search option to show it on the search searchPage
        // the first value if 'and' is the default logical value of a facet
        if (attrNameList.size() == 1) {
          // The empty first entry is added only when exactly one criterion exists; with none, no
          // logical entry is added at all.
          logicalList.add("");
        }
        if (attrNameList.size() >= 1) {
          logicalList.add("and");
        }
        attrNameList.add(facetAttrName);
        operatorList.add("equals");
        attrValueList.add(facetAttrValue);
        modifiedQuery = true;
      }
    } // end facet

    // Only a changed query is written back, and only when the caller asked for it.
    // getBrowserContent does this so the picked or reset facet stays in the saved search.
    if (modifiedQuery && saveQuery) {
      initialD2cQuery.setSavedConditions(attrNameList, operatorList, logicalList, attrValueList, bracketOpenList, bracketCloseList);

      initialD2cQuery.save();
    }

    // get the facetNames
    final List<String> facetNames = initialD2cQuery.getFacets();

    // set facet max result count
    final int facetMaxResult = config.getFacetMaxNumber();
    // Facet names come from the query, and the number of facets is capped by the configured facet
    // maximum.
    qb.setFacetNames(facetNames, facetMaxResult);

    final ID2Collection col = qb.execute();
    // Sorting happens after execution, on the collection in memory, by the attribute of the
    // query's DQL order.
    col.sort(initialD2cQuery.getDqlOrder().getAttrName(), initialD2cQuery.getDqlOrder().getDirection().equals("Asc"));

    return col;
  }

  /*
   * Internal method to get the interval the facetValue not as a timestamp but as a date (month)
   */
  private String formatFacetDate(String facetValue, final Locale locale) {
    // input for the date : 2008-05-15T00:00:00

    try {
      // Example: 2008-05-15T00:00:00 becomes "May 2008" in an English locale. A value that does
      // not parse is returned unchanged after the stack trace is printed.
      facetValue = new SimpleDateFormat(DATE_FORMAT, locale).format(new SimpleDateFormat(DEFAULT_FACET_FORMAT, locale).parse(facetValue));
      // Upper-cases the first letter for locales whose month names are lower case, for example
      // French "mai 2008" becomes "Mai 2008". An empty formatted string would throw here.
      facetValue = facetValue.substring(0, 1).toUpperCase() + facetValue.substring(1);
    } catch (final ParseException e) {
      e.printStackTrace();
    }

    return facetValue;
  }

  /**
   * Turns a raw facet or criterion value into the label to show. Null becomes an empty string.
   * Content types and object types try the attribute mapping first and fall back to the format or
   * type bundle label when the mapping returns null or the same value. Sizes are shown in human
   * units. Any other attribute uses the mapping only when one exists and the value is not empty.
   */
  private String getFacetMappingValue(final IDfSession session, final String searchedType, final String attrName, final String attrValue) throws DfException {
    final D2AttributeMapping attributeMapping = D2AttributeMappingCache.getMapping(session);
    String result = attrValue;
    if (attrValue == null) {
      result = "";
    } else if (attrName.equals(DfDocbaseConstants.A_CONTENT_TYPE)) {
      if (attributeMapping != null) {
        result = attributeMapping.getMappingValue(session, searchedType, attrName, attrValue);
      }
      if ((result == null) || result.equals(attrValue)) {
        result = DfFormatBundle.getBundle(session).getLabel(attrValue, attrValue);
      }
    } else if (attrName.equals(DfDocbaseConstants.R_OBJECT_TYPE)) {
      if (attributeMapping != null) {
        result = attributeMapping.getMappingValue(session, searchedType, attrName, attrValue);
      }
      if ((result == null) || result.equals(attrValue)) {
        result = DfTypeBundle.getBundle(session).getLabel(attrValue, attrValue);
      }
    } else if (attrName.endsWith("content_size")) {
      // The value is read as a double and cut down to whole bytes, so "2048.0" becomes "2 KB". A
      // value that is not numeric throws NumberFormatException to the caller.
      result = FileUtils.byteCountToDisplaySize((long) Double.parseDouble(attrValue));
    } else {
      result = attrValue;
      // An empty value skips the mapping and stays empty.
      if ((attributeMapping != null) && (result.length() != 0)) {
        result = attributeMapping.getMappingValue(session, searchedType, attrName, result);
      }
    }
    return result;
  }

}
