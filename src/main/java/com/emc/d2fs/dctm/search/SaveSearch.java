/*
 * Turns submitted search-form parameters into a DQL where clause and a full-text clause, and saves
 * them as a query through D2cQuery.saveD2QuerySearch. Attributes, operators, values, brackets,
 * logical connectors, folder paths and full-text words all feed into this. execute first validates
 * brackets and connectors, then builds one condition per attribute. It appends folder and
 * full-text parts, checks the condition fits in d2c_query, checks the asynchronous quota, and
 * saves. For asynchronous runs, launchSearch runs the saved query through D2AsyncQuery and the
 * temporary query is destroyed. All of this shares a static map of result maps, one per repository
 * and login user.
 */
package com.emc.d2fs.dctm.search;

import com.seldevia.fc.client.IDfAttr;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.exceptions.C6Exception;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.modules.search.D2SearchConfig;
import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2.api.config.search.D2cQuery;
import com.emc.d2.api.config.search.ID2cQuery;
import com.emc.d2.api.config.search.ID2cQueryCommon;
import com.emc.d2.api.config.search.ID2cQueryDql;
import com.emc.d2.api.config.search.ID2cQueryForm;
import com.emc.d2.api.preferences.D2cPreferences;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.queries.D2AsyncQuery;
import com.emc.d2.api.queries.D2AsyncResult;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.utils.NodeUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SaveSearch {

   private static final Logger LOG = LoggerFactory.getLogger(SaveSearch.class.getName());

   /**
    * Shared by every instance and thread. The outer key is "docbase/login", built in
    * getAsyncQueryResultMap. Each inner map holds asynchronous results keyed by result id:
    * launchSearch removes entries by the id that getIdFromAsyncResults returns, and hands the
    * inner map to D2AsyncQuery. No shown code removes outer entries.
    */
   private static final Map<String, Map<String, D2AsyncResult>> s_asyncQueryResultMaps = new ConcurrentHashMap<String, Map<String, D2AsyncResult>>();

   public static final String TYPE_BOOLEAN = "0";
   public static final String TYPE_INTEGER = "1";
   public static final String TYPE_STRING = "2";
   public static final String TYPE_ID = "3";
   public static final String TYPE_DATE = "4";
   public static final String TYPE_DOUBLE = "5";
   /**
    * Format argument of the DQL DATE() call built in execute. It matches the two-digit month,
    * two-digit day and four-digit year text placed before it.
    */
   public static final String DATE_FORMAT = "mm/dd/yyyy";
   /**
    * PARAM_ names are request parameters read through ParameterParser in execute; TAG_ names are
    * attributes written onto each condition node of the result.
    */
   public static final String PARAM_ATTRIBUTE = "attr";
   public static final String PARAM_OPERATOR = "operator";
   public static final String PARAM_LOGICAL = "logical";
   public static final String TAG_ATTRIBUTE = "attr";
   public static final String TAG_OPERATOR = "operator";
   public static final String TAG_LOGICAL = "logical";
   public static final String TAG_VALUE = "value";
   public static final String TAG_BRACKET_OPEN = "bracket_open";
   public static final String TAG_BRACKET_CLOSE = "bracket_close";
   public static final String PARAM_VALUE = "attr_value";
   public static final String PARAM_BRACKET_OPEN = "bracket_open";
   public static final String PARAM_BRACKET_CLOSE = "bracket_close";
   /**
    * A list parameter; only its first entry is used to look up attribute data types and repeating
    * flags.
    */
   public static final String PARAM_DOCUMENT_TYPE = "searched_types";
   public static final String PARAM_ALL_VERSIONS = "all_versions";
   public static final String PARAM_FOLDER_PATH = "folder_path";
   public static final String PARAM_FACETS = "facets";
   public static final String PARAM_FOLDER_DESCEND = "folder_descend";
   public static final String PARAM_HIDDEN_OBJECTS = "hidden_objects";
   public static final String PARAM_CASE_SENSITIVE = "case_sensitive";
   public static final String PARAM_IS_FILTER = "is_filter";
   public static final String PARAM_SEARCH_NAME = "search_name";
   public static final String PARAM_SEARCH_TYPE = "search_type";
   public static final String PARAM_ACTION = "action";
   /**
    * With "run" and no asynchronous flag, execute saves under the fixed name lastSearch; with
    * "save" the given search name is kept.
    */
   public static final String ACTION_SAVE = "save";
   public static final String ACTION_RUN = "run";
   public static final String PARAM_SHARE_SEARCH = "share_search";
   public static final String PARAM_WIZARD_SEARCH = "wizard_search";
   public static final String PARAM_IS_WIZARD = "is_wizard";
   public static final String PARAM_PERMIT = "permit";
   public static final String PARAM_DQL = "dql";
   public static final String PARAM_IS_ASYNCHRONOUS = "is_asynchronous";
   public static final String PARAM_IS_LAST_SEARCH = "is_last_search";
   public static final String PARAM_IS_PUBLIC = "is_public";

   public static final String PARAM_ADD_MANDATORY = "add_mandatory";
   public static final String PARAM_OVERWRITE = "overwrite";
   public static final String PARAM_ORDER_BY = "order_by";
   public static final String PARAM_ORDER_DIRECTION = "order_by_direction";
   public static final String PARAM_FULLTEXT_OP = "fulltext_operator";
   public static final String PARAM_FULLTEXT_WORDS = "fulltext_words";
   public static final String PARAM_DISPLAY_SETTINGS = "col_name";

   public static final String PATH_D2_QUERY_PUBLIC = "/Resources/D2/Saved Search";

   /**
    * Concatenates base and position, so ("attr", 2) gives "attr2".
    */
   public String getParameterName(String sBase, int iPosition) {
      return sBase + iPosition;
   }

   /**
    * Saves the query and returns a result node holding its id.
    */
   public static Node saveD2QuerySearch(IDfSession session, String sName, IDfId folderId, List listAttr,
         List listOperator, List listLogical, List listValue,
         List listBracketOpen, List listBracketClose, List<String> sSearchedTypes, boolean bAllVersions,
         String sWhere, String sOrderBy, String sOrderByDirection, String sFulltextOp, String sFulltext,
         String sFulltextQuery, List listPaths, boolean bFolderDescend, boolean bIsFilter, boolean bOverwrite,
         boolean bIsPublic, boolean bWizardSearch, boolean bCaseSensitive, List<String> newListColNames, List<String> facets) throws Exception {

      // Starts as a success node and is replaced by a failure node on any exception, so callers
      // must inspect the returned node rather than rely on an exception.
      Node xmlOut = NodeUtils.getRootSuccess();
      try {
         // call the method to create this query
         IDfId queryId = D2cQuery.saveD2QuerySearch(session, sName, folderId, listAttr, listOperator, listLogical, listValue,
               listBracketOpen, listBracketClose, sSearchedTypes, bAllVersions, sWhere, sOrderBy, sOrderByDirection,
               sFulltextOp, sFulltext, sFulltextQuery, listPaths, bFolderDescend, bIsFilter, bOverwrite, bIsPublic, bWizardSearch,
               bCaseSensitive, newListColNames, facets);

         // The lastSearch query gets the fixed id "node_last_search" instead of its object id, so
         // the client can address it without knowing the id; execute uses this name for
         // synchronous runs.
         if (sName.compareTo("lastSearch") == 0) {
            NodeUtils.setAttribute(xmlOut, "id", "node_last_search");
         } else {
            // return query id
            NodeUtils.setAttribute(xmlOut, "id", queryId.toString());
         }

      } catch (C6Exception e) {
         // A C6Exception failure also takes the dialog root's label; any other exception yields a
         // plain failure node.
         xmlOut = NodeUtils.getRootFailure(e);
         xmlOut.setLabel(NodeUtils.getRootDialog().getLabel());
      } catch (Exception e) {
         xmlOut = NodeUtils.getRootFailure(e);
      }

      return xmlOut;
   }

   /**
    * Reads all parameters from the context, rejects malformed criteria through
    * D2fsExceptionManager before anything is saved, and returns the node produced by
    * saveD2QuerySearch, possibly with its id cleared after an asynchronous launch.
    */
   public Node execute(D2fsContext context) throws Exception {

      Node xmlOut = NodeUtils.getRootSuccess();

      ParameterParser parameterParser = context.getParameterParser();
      IDfSession session = context.getSession();

      List<String> objectTypeNames = parameterParser.getListParameter(PARAM_DOCUMENT_TYPE);
      // With no searched types given, the search falls back to dm_sysobject.
      if (objectTypeNames == null || objectTypeNames.size() == 0) {
         objectTypeNames = new ArrayList<String>();
         objectTypeNames.add(DfDocbaseConstants.DM_SYSOBJECT); // default : dm_sysobject
      }
      // Every attribute is resolved against this first type only, even when several types are
      // searched.
      String typeName = objectTypeNames.get(0);

      boolean allVersions = parameterParser.getBooleanParameter(PARAM_ALL_VERSIONS, false);
      boolean hiddenObjects = parameterParser.getBooleanParameter(PARAM_HIDDEN_OBJECTS, false);
      boolean isFilter = parameterParser.getBooleanParameter(PARAM_IS_FILTER, false);
      boolean isCaseSensitive = parameterParser.getBooleanParameter(PARAM_CASE_SENSITIVE, false);
      boolean isPublic = parameterParser.getBooleanParameter(PARAM_SHARE_SEARCH, false);
      boolean isWizard = parameterParser.getBooleanParameter(PARAM_WIZARD_SEARCH, false);
      boolean bOverwrite = parameterParser.getBooleanParameter(PARAM_OVERWRITE, false);
      boolean isAsynchronous = parameterParser.getBooleanParameter(PARAM_IS_ASYNCHRONOUS, false);
      String sSearchName = parameterParser.getStringParameter(PARAM_SEARCH_NAME, "");
      // Keeps the user's name before the run override below; the asynchronous quota check and
      // launchSearch use this name.
      String sAsyncSearchName = sSearchName;
      String action = parameterParser.getStringParameter(PARAM_ACTION, ACTION_RUN);
      // A synchronous run is saved as lastSearch. An asynchronous run keeps the user's name,
      // because it is launched under that name and then destroyed.
      if (ACTION_RUN.equalsIgnoreCase(action) && !isAsynchronous) {
         sSearchName = "lastSearch";
      }

      String sFullTextOperator = parameterParser.getStringParameter(PARAM_FULLTEXT_OP, "");
      String sFullTextWords = parameterParser.getStringParameter(PARAM_FULLTEXT_WORDS, "");

      List<String> listFolders = parameterParser.getListParameter(PARAM_FOLDER_PATH);
      List<String> listColumns = parameterParser.getListParameter(PARAM_DISPLAY_SETTINGS);
      boolean bDescend = parameterParser.getBooleanParameter(PARAM_FOLDER_DESCEND, false);

      // Echoes the parsed settings onto the result node; the search name written is the one after
      // the lastSearch override.
      NodeUtils.setAttribute(xmlOut, PARAM_DOCUMENT_TYPE, ArrayUtil.join(objectTypeNames, ","));
      NodeUtils.setAttribute(xmlOut, PARAM_ALL_VERSIONS, allVersions);
      NodeUtils.setAttribute(xmlOut, PARAM_HIDDEN_OBJECTS, hiddenObjects);
      NodeUtils.setAttribute(xmlOut, PARAM_SEARCH_NAME, sSearchName);
      NodeUtils.setAttribute(xmlOut, PARAM_SHARE_SEARCH, isPublic);
      NodeUtils.setAttribute(xmlOut, PARAM_WIZARD_SEARCH, isWizard);
      NodeUtils.setAttribute(xmlOut, PARAM_CASE_SENSITIVE, isCaseSensitive);
      NodeUtils.setAttribute(xmlOut, PARAM_FOLDER_DESCEND, bDescend);

      // folder_path
      Node listPaths = NodeUtils.appendChildNode(xmlOut, "list-paths");
      Node listAttributes = NodeUtils.appendChildNode(xmlOut, "list-conditions");

      // The parallel lists below are used without null checks. Entry i of each list belongs to
      // condition i, and missing trailing entries default to "" in the loop.
      int iOpen = 0;
      int iClose = 0;
      String sWhere = "";
      List<String> listAttr = parameterParser.getListParameter(PARAM_ATTRIBUTE);
      List<String> listOperator = parameterParser.getListParameter(PARAM_OPERATOR);
      List<String> listLogical = parameterParser.getListParameter(PARAM_LOGICAL);
      List<String> listValue = parameterParser.getListParameter(PARAM_VALUE);
      List<String> listBracketOpen = parameterParser.getListParameter(PARAM_BRACKET_OPEN);
      List<String> listBracketClose = parameterParser.getListParameter(PARAM_BRACKET_CLOSE);
      List<String> facets = parameterParser.getListParameter(PARAM_FACETS);

      // check validity of bracket
      for (int i = 0; i < listBracketOpen.size(); i++) {
         if (listBracketOpen.get(i) != null
               && listBracketOpen.get(i).length() > 0) {
            iOpen += listBracketOpen.get(i).trim().length();
         }
      }
      for (int i = 0; i < listBracketClose.size(); i++) {
         if (listBracketClose.get(i) != null
               && listBracketClose.get(i).length() > 0) {
            iClose += listBracketClose.get(i).trim().length();
         }
      }

      // the number of '(' must match the number of ')'
      if (iOpen != iClose) {
         D2fsExceptionManager.throwD2FailureException(context, "dqlQueryInvalidBracketException", null);
      }

      // check if we have logical 'or' and 'and' w/o any bracket
      // in that case we should prevent it
      if (listLogical.contains("and") && listLogical.contains("or")) {
         boolean hasBrackets = false;
         for (String bracket : listBracketOpen) {
            if (bracket.indexOf('(') != -1) {
               hasBrackets = true;
               break;
            }
         }
         if (!hasBrackets) {
            D2fsExceptionManager.throwD2FailureException(context, "noBracketWithDifferentLogicalException", null);
         }
      }
      // dql
      DateFormat dateFormat = D2cPreferences.getInstance(context.getSession()).getD2DateFormat().getDateInputFormat();
      // Builds sWhere one condition at a time. The value is rewritten step by step: date
      // conversion, NULLSTRING substitution, ANY prefix, UPPER, wildcards, then type-specific
      // quoting.
      for (int i = 0; i < listAttr.size(); i++) {

         String sAttr = listAttr.get(i);
         String sOperator = "";
         if (listOperator.size() > i) {
            sOperator = listOperator.get(i);
         }

         String sLogical = "";
         if (listLogical.size() > i) {
            sLogical = listLogical.get(i);
         }
         // check for presence of logical operator
         // only applicable to all attributes after the first one
         if (i > 0 && sLogical.length() == 0) {
            D2fsExceptionManager.throwD2FailureException(context, "dqlQueryInvalidLogicalException", null);
         }

         String sValue = "";
         if (listValue.size() > i) {
            sValue = listValue.get(i);
         }

         String sBracketOpen = "";
         if (listBracketOpen.size() > i) {
            sBracketOpen = listBracketOpen.get(i);
         }

         String sBracketClose = "";
         if (listBracketClose.size() > i) {
            sBracketClose = listBracketClose.get(i);
         }

         // logical operator must be 'and' or 'or', brackets only parentheses
         if (sLogical != null && sLogical.length() > 0 && !sLogical.equalsIgnoreCase("and") && !sLogical.equalsIgnoreCase("or")) {
            D2fsExceptionManager.throwD2FailureException(context, "dqlQueryInvalidLogicalException", null);
         }
         if ((sBracketOpen != null && !sBracketOpen.matches("[\\s(]*")) || (sBracketClose != null && !sBracketClose.matches("[\\s)]*"))) {
            D2fsExceptionManager.throwD2FailureException(context, "dqlQueryInvalidBracketException", null);
         }

         // Keeps the raw input; sValue may be replaced by epoch milliseconds below, but the date
         // clause is built from this raw text.
         String sDateValue = sValue;

         // A condition with an empty attribute or operator is skipped entirely: no node, no clause
         // and no connector.
         if (sAttr.length() != 0 && sOperator.length() != 0) {

            boolean isRepeating = isAttrRepeating(session, typeName, sAttr);
            int iDataType = D2cQuery.getDataType(session, typeName, sAttr);
            boolean bIsDate = (iDataType == IDfAttr.DM_TIME);
            boolean bIsString = (iDataType == IDfAttr.DM_STRING);
            boolean bIsBoolean = (iDataType == IDfAttr.DM_BOOLEAN);
            // Only DM_INTEGER counts as numeric here. Other types, such as doubles and ids, reach
            // the generic $-reference or quoting branches below.
            boolean bIsNumeric = (iDataType == IDfAttr.DM_INTEGER);

            // prevent null "value" crash when adding date clause
            if (sValue == null) {
               sValue = "";
            }

            // Check what we have
            boolean bIsDQLJoker = sValue.startsWith("$") && !sValue.startsWith("$value");

            // Correct OR / AND
            if (!sWhere.equals("") && !sLogical.equals("")) {
               sWhere += " " + sLogical + " ";
            }

            // bracket open
            if (sBracketOpen != null && sBracketOpen.length() > 0) {
               sWhere += sBracketOpen;
            }

            // Creates nodes
            Node condition = NodeUtils.appendChildNode(listAttributes, "condition");
            NodeUtils.setAttribute(condition, "index", i);
            NodeUtils.setAttribute(condition, TAG_LOGICAL, sLogical);
            NodeUtils.setAttribute(condition, TAG_ATTRIBUTE, sAttr);
            NodeUtils.setAttribute(condition, TAG_OPERATOR, sOperator);
            NodeUtils.setAttribute(condition, TAG_BRACKET_OPEN, sBracketOpen);
            NodeUtils.setAttribute(condition, TAG_BRACKET_CLOSE, sBracketClose);

            // The date is parsed with the preference format or the session locale. If parsing
            // gives a date, its epoch milliseconds replace the value on the node and in listValue,
            // so the saved query stores milliseconds; otherwise the value stays as typed.
            if (bIsDate) {
               Date timedate;
               if (dateFormat != null) {
                  timedate = new DfTime(sDateValue, dateFormat).getDate();
               } else {
                  timedate = DfUtilEx.getDfTime(sDateValue, context.getSessionLocale()).getDate();
               }
               if (timedate != null) {
                  sValue = Long.toString(timedate.getTime());
               }
               NodeUtils.setAttribute(condition, TAG_VALUE, sValue);
               // Writes the converted value at position i, or appends it when listValue is shorter
               // than listAttr.
               if (i < listValue.size()) {
                  listValue.set(i, sValue);
               } else {
                  listValue.add(sValue);
               }
            } else {
               NodeUtils.setAttribute(condition, TAG_VALUE, sValue);
            }

            // Operator and date optimization
            if (bIsString && sValue.length() == 0) {
               if (sOperator.equalsIgnoreCase("equals")) {
                  sOperator = "is";
                  sValue = "NULLSTRING";
               } else if (sOperator.equalsIgnoreCase("notEquals")) {
                  sOperator = "isNot";
                  sValue = "NULLSTRING";
               }
            }

            // Repeating attributes need an ANY prefix. Negative operators become "not any" with
            // the positive operator, so notEquals becomes "not any" plus equals. "is NULLSTRING"
            // also becomes "not any".
            if (isRepeating) {
               // Operator and date optimization
               if (sOperator.equalsIgnoreCase("notContains")) {
                  sWhere += " not any";
                  sOperator = "contains";
               } else if (sOperator.equalsIgnoreCase("notEquals")) {
                  sWhere += " not any";
                  sOperator = "equals";
               } else if (sValue.equalsIgnoreCase("NULLSTRING") && sOperator.equalsIgnoreCase("is")) {
                  sWhere += " not any";
               } else {
                  sWhere += " any";
               }
            }

            // Insure case insensitiveness (mainly for contains)
            // The attribute is uppercased unless the operator is is / isNot or the value is a DQL joker
            if ((isCaseSensitive == false) && (bIsString) && (sOperator.equalsIgnoreCase("is") == false) && (sOperator.equalsIgnoreCase("isNot") == false) && (bIsDQLJoker == false)) {
               sAttr = "UPPER(" + sAttr + ")";
            }

            // manage operators "beginWith", "endWith", "contains" and "notContains"
            if (sOperator.equalsIgnoreCase("contains") || sOperator.equalsIgnoreCase("notContains")) {
               if (!bIsDate) {
                  sValue = "%" + sValue + "%";
               }
            }

            if (sOperator.equalsIgnoreCase("beginWith")) {
               if (!bIsDate) {
                  sValue = sValue + "%";
               }
            }

            if (sOperator.equalsIgnoreCase("endWith")) {
               if (!bIsDate) {
                  sValue = "%" + sValue;
               }
            }

            // Date values take one of three forms: a literal date, a $ reference, or empty.
            if (bIsDate) {
               if (sOperator.equalsIgnoreCase("beginWith") || sOperator.equalsIgnoreCase("contains") || sOperator.equalsIgnoreCase("endWith") || sOperator.equalsIgnoreCase("notContains")) {
                  D2fsExceptionManager.throwD2FailureException(context, "dqlQueryWrongOperatorException", new String[] { sAttr });
               }

               // The raw text is read first as epoch milliseconds, then with the input format. The
               // result is emitted as DATE('MM/DD/YYYY','mm/dd/yyyy') with two-digit month and
               // day, so month 3 and day 5 print as "03" and "05".
               if (sDateValue.length() != 0 && !sDateValue.startsWith("$")) {
                  Date timedate = null;
                  try {
                     timedate = new Date(Long.parseLong(sDateValue));
                  } catch (NumberFormatException e) {
                     if (dateFormat != null) {
                        timedate = new DfTime(sDateValue, dateFormat).getDate();
                     } else {
                        timedate = DfUtilEx.getDfTime(sDateValue, context.getSessionLocale()).getDate();
                     }
                  }
                  Calendar calendar = Calendar.getInstance();
                  calendar.setTime(timedate);
                  int iMonth = calendar.get(Calendar.MONTH) + 1;
                  int iDay = calendar.get(Calendar.DAY_OF_MONTH);
                  int iYear = calendar.get(Calendar.YEAR);
                  NumberFormat formatter = new DecimalFormat("00");
                  sValue = "DATE('" + formatter.format(iMonth) + "/" + formatter.format(iDay) + "/" + iYear + "','" + DATE_FORMAT + "')";
               } else if (sDateValue.length() != 0 && sDateValue.startsWith("$")) {
                  if (!sDateValue.substring(1).matches("\\w+")) {
                     D2fsExceptionManager.throwD2FailureException(context, "dqlQueryWrongValueException", new String[] { sAttr });
                  }
                  sValue = getDateFloorSyntax(session) + "(day, DATE(" + sDateValue.substring(1) + "))";
               }
               // empty value: compare against NULLDATE
               else {
                  sValue = "NULLDATE";
                  if (sOperator.equalsIgnoreCase("equals")) {
                     sOperator = "is";
                  } else {
                     sOperator = "isNot";
                  }
               }

            } else if (bIsBoolean) {
               if (!sOperator.equalsIgnoreCase("equals") && !sOperator.equalsIgnoreCase("notEquals")) {
                  // invalid operator for that kind of
                  // value
                  D2fsExceptionManager.throwD2FailureException(context, "dqlQueryWrongOperatorException", new String[] { sAttr });
               }
               if (sValue.equalsIgnoreCase("t")) {
                  sValue = "true";
               } else if (sValue.equalsIgnoreCase("f")) {
                  sValue = "false";
               } else {
                  sValue = java.lang.Boolean.toString(Boolean.valueOf(sValue));
               }
            } else if (bIsNumeric) {
               // check that this is numeric
               try {
                  // we check if we can read an int
                  // (in the field)
                  Integer.parseInt(sValue);
               } catch (NumberFormatException e) {
                  // it is not an int
                  D2fsExceptionManager.throwD2FailureException(context, "dqlQueryWrongValueException", new String[] { sAttr });
               }
            } else if (sValue.startsWith("$value")) {// special management of folder query
               List<String> attrNames = com.emc.common.dctm.utils.DfUtilEx.getDollarValueAttributes(sValue);
               if (attrNames != null && attrNames.size() > 0 && attrNames.get(0) != null) {
                  sValue = attrNames.get(0);
               }
            } else if (sValue.startsWith("$")) {
               if (!sValue.substring(1).matches("\\w+")) {
                  D2fsExceptionManager.throwD2FailureException(context, "dqlQueryWrongValueException", new String[] { sAttr });
               }
               sValue = sValue.substring(1);
            } else if (!sValue.equalsIgnoreCase("NULLSTRING")) {
               sValue = "'" + StringUtil.escapeQuote(sValue) + "'";
            } else if (sValue.equalsIgnoreCase("NULLSTRING") && sOperator.equalsIgnoreCase("is")) {
               sValue = "NOT NULLSTRING";
            }

            // Insure case insensitiveness (mainly for contains)
            if ((isCaseSensitive == false) && (bIsString) && (sOperator.equalsIgnoreCase("is") == false) && (sOperator.equalsIgnoreCase("isNot") == false) && (bIsDQLJoker == false)) {
               sValue = "UPPER(" + sValue + ")";
            }

            // Dates are compared at day granularity by flooring the attribute. The less-than forms
            // also require the attribute to be set, and are parenthesized so the added "and" stays
            // local.
            if (bIsDate) { // same condition has above but to make like a special code for date condition
               if (sValue.equalsIgnoreCase("NULLDATE")) {
                  sWhere += " " + sAttr + " " + D2cQuery.getOperatorSymbol(sOperator) + " " + sValue;
               } else if (sOperator.equalsIgnoreCase("isLessOrEqualsThan") || sOperator.equalsIgnoreCase("isLessThan")) {
                  sWhere += " (" + getDateFloorSyntax(session) + "(day, " + sAttr + ") " + D2cQuery.getOperatorSymbol(sOperator) + " " + sValue + " and " + sAttr + " is not nulldate)";
               } else {
                  sWhere += " " + getDateFloorSyntax(session) + "(day, " + sAttr + ") " + D2cQuery.getOperatorSymbol(sOperator) + " " + sValue;
               }
            } else {
               // Generic clause: attribute, the symbol D2cQuery maps the operator to, and the
               // prepared value.
               sWhere += " " + sAttr + " " + D2cQuery.getOperatorSymbol(sOperator) + " " + sValue;
            }

            // bracket close
            if (sBracketClose != null && sBracketClose.length() > 0) {
               // Close brackets are appended after the clause, so bracket nesting follows the
               // conditions in order.
               sWhere += sBracketClose;
            }
         }
      }

      // paths
      String sDQLFolder = "";
      // Non-empty folders are OR-joined as folder() predicates, with descend when requested. Empty
      // entries are skipped, but the "path" attribute index still follows the list position, so
      // gaps can appear.
      for (int i = 0; i < listFolders.size(); i++) {

         String sFolder = listFolders.get(i);

         if (sFolder.length() > 0) {
            if (sDQLFolder.length() > 0) {
               sDQLFolder += " or ";
            }

            NodeUtils.setAttribute(listPaths, "path" + i, sFolder);

            if (bDescend) {
               sDQLFolder += " (folder('" + StringUtil.escapeQuote(sFolder) + "', descend))";
            } else {
               sDQLFolder += " (folder('" + StringUtil.escapeQuote(sFolder) + "'))";
            }
         }
      }

      // Attribute conditions and folders are ANDed, each in parentheses: a condition a with
      // folders /A and /B gives (a) and ( (folder('/A')) or (folder('/B'))).
      if (sDQLFolder.length() > 0) {
         if (sWhere.length() > 0) {
            sWhere = "(" + sWhere + ") and (" + sDQLFolder + ")";
         } else {
            sWhere = "(" + sDQLFolder + ")";
         }
      }

      // Full-text
      Node fulltext = NodeUtils.appendChildNode(xmlOut, "fulltext");
      String sFullText = "";

      // Full text needs both an operator and words. The node records the words as typed, before
      // the lower-casing below.
      if (sFullTextOperator.length() > 0 && sFullTextWords.length() > 0) {

         Node conditionFT = NodeUtils.appendChildNode(fulltext, "condition");
         NodeUtils.setAttribute(conditionFT, PARAM_FULLTEXT_OP, sFullTextOperator);
         NodeUtils.setAttribute(conditionFT, PARAM_FULLTEXT_WORDS, sFullTextWords);

         // If this is not case sensitive, then lower case the full text search
         if (isCaseSensitive == false) {
            sFullTextWords = sFullTextWords.toLowerCase();
         }

         sFullText = "SEARCH DOCUMENT CONTAINS ";

         // without_words negates the whole AND-joined list. Words are split on single spaces, so
         // "red car" gives 'red' and 'car'.
         if (sFullTextOperator.equalsIgnoreCase("without_words")) {
            sFullText += "NOT ";
         }

         if (sFullTextOperator.equalsIgnoreCase("exact_phrase")) {
            sFullText += "'\"" + StringUtil.escapeQuote(sFullTextWords) + "\"'";
         } else if (sFullTextOperator.equalsIgnoreCase("any_words")) {

            // any_words is OR-joined word by word only when xPlore is reported installed;
            // otherwise the whole string is one quoted term. An unrecognised operator leaves only
            // the SEARCH DOCUMENT CONTAINS prefix.
            if (D2SearchConfig.isXploreInstalled(session)) {
               String[] aWords = sFullTextWords.trim().split(" ");
               String sOR = "";

               for (int i = 0; i < aWords.length; i++) {
                  if (sOR.length() > 0) {
                     sOR += " or ";
                  }
                  sOR += "'" + StringUtil.escapeQuote(aWords[i]) + "'";
               }
               sFullText += sOR;
            } else {
               sFullText += "'" + StringUtil.escapeQuote(sFullTextWords) + "'";
            }
         } else if (sFullTextOperator.equalsIgnoreCase("without_words") || sFullTextOperator.equalsIgnoreCase("all_words")) {
            String[] aWords = sFullTextWords.trim().split(" ");
            String sAND = "";

            for (int i = 0; i < aWords.length; i++) {
               if (sAND.length() > 0) {
                  sAND += " and ";
               }
               sAND += "'" + StringUtil.escapeQuote(aWords[i]) + "'";
            }
            sFullText += sAND;
         }
      }

      // score is added to the column list
      // if and only if there is a fulltext search
      Node xmlCols = NodeUtils.appendChildNode(xmlOut, "list-cols");
      // Without requested columns the "default" preference columns are used. The node lists the
      // columns before score is inserted.
      if (listColumns == null || listColumns.size() == 0) {
         listColumns = context.getPreferences().getColNames("default");
      }
      for (int i = 0; i < listColumns.size(); i++) {
         NodeUtils.setAttribute(xmlCols, "col" + i, listColumns.get(i));
      }

      // Keyed on the words alone: any non-empty full-text words put score second in the column
      // list, once.
      if (sFullTextWords != null && sFullTextWords.length() != 0) {
         if (!listColumns.contains("score")) {
            listColumns.add(1, "score");
         }
      }

      // order by
      Node xmlOrder = NodeUtils.appendChildNode(xmlOut, "order");
      String sOrderBy = parameterParser.getStringParameter(PARAM_ORDER_BY, "");
      String sOrderByDirection = parameterParser.getStringParameter(PARAM_ORDER_DIRECTION, "");

      // if order by is empty and fulltext words exist, we sort by score
      if ((sOrderBy == null || sOrderBy.length() == 0) && sFullTextWords != null && sFullTextWords.length() != 0) {
         sOrderBy = "score";
         sOrderByDirection = "Desc";
      }

      NodeUtils.setAttribute(xmlOrder, "by", sOrderBy);
      NodeUtils.setAttribute(xmlOrder, "direction", sOrderByDirection);

      // the condition must fit in the condition attribute of d2c_query
      IDfType typeQuery = session.getType("d2c_query");
      // Measured in UTF-8 bytes against the declared length of d2c_query.condition, so a
      // 10-character clause with one two-byte character counts 11. The check runs before saving.
      if (typeQuery.getTypeAttrLength("condition") < sWhere.getBytes("UTF-8").length) {
         D2fsExceptionManager.throwD2FailureException(context, "dqlQueryTooLongException", null);
      }

      // save search
      LOG.debug("{}", xmlOut);

      // An error during the quota check allows the search; only an explicit refusal aborts it.
      if (isAsynchronous) {
         boolean canSearchAsync = true;
         try {
            canSearchAsync = canPerformAsyncQuery(context, session, sAsyncSearchName);
         } catch (Exception ex) {
            canSearchAsync = true;
         }

         if (canSearchAsync == false) {
            D2fsExceptionManager.throwD2FailureException(context, "tooManyAsyncSearchesException", null);
         }
      }

      // The contentId parameter becomes the target folder id. From here xmlOut refers to the node
      // saveD2QuerySearch returns, which carries the query id or a failure.
      xmlOut = saveD2QuerySearch(session, sSearchName, new DfId(parameterParser.getStringParameter("contentId")), listAttr, listOperator, listLogical, listValue, listBracketOpen,
            listBracketClose, objectTypeNames, allVersions, sWhere, sOrderBy, sOrderByDirection, sFullTextOperator, sFullTextWords, sFullText, listFolders, bDescend, isFilter, bOverwrite, isPublic, isWizard,
            isCaseSensitive, listColumns, facets);

      // For an asynchronous run, launch the saved query under the requested search name,
      // then destroy the temporary query and clear the returned id
      String queryId = null;
      // A failure node may have no id; the null or empty id then skips the launch below.
      try {
         queryId = NodeUtils.getAttribute(xmlOut, "id");
      } catch (Exception ex) {
         queryId = null;
      }

      // Only an asynchronous run launches: the temporary query saved under the user's name is run,
      // then destroyed, and the returned id is cleared. An asynchronous save keeps its query and
      // id.
      if (ACTION_RUN.equalsIgnoreCase(action)) {
         if (isAsynchronous && queryId != null && queryId.length() > 0) {
            ID2cQueryCommon tempQuery = launchSearch(context, queryId, sAsyncSearchName);
            if (tempQuery != null && ACTION_RUN.equalsIgnoreCase(action)) {
               tempQuery.destroy();
            }
            NodeUtils.setAttribute(xmlOut, "id", "");
         }
      }

      return (xmlOut);
   }

   /**
    * Checks the quota against the result map of the session's repository and login user.
    */
   public static boolean canPerformAsyncQuery(D2fsContext context, IDfSession session, String sAsyncSearchName) throws DfException {
      Map<String, D2AsyncResult> asyncQueryResultMap = getAsyncQueryResultMap(session);
      return (canPerformAsyncQuery(context, session, sAsyncSearchName, asyncQueryResultMap));
   }

   /**
    * When the limit is reached, a new search is still allowed if a result with the same name
    * exists, since launchSearch replaces it. With a limit of 3 and three stored results, rerunning
    * an existing name passes while a new name is refused.
    */
   public static boolean canPerformAsyncQuery(D2fsContext context, IDfSession session, String sAsyncSearchName,
         Map<String, D2AsyncResult> asyncQueryResultMap) throws DfException {
      boolean canSearchAsync = true;
      int maxAsyncSearch = D2QueryConfig.getInstance(session).getAsyncSearchMax();

      // 0 is valid, but means unlimited
      if (maxAsyncSearch != 0 && asyncQueryResultMap.size() >= maxAsyncSearch) {
         if (getIdFromAsyncResults(context, sAsyncSearchName, asyncQueryResultMap) == null) {
            canSearchAsync = false;
         }
      }
      return (canSearchAsync);
   }

   /**
    * Returns false when the type cannot be found, so unknown types never get an ANY prefix.
    */
   private boolean isAttrRepeating(IDfSession session, String typeName, String attrName)
         throws DfException {
      IDfType type = session.getType(typeName);
      boolean result = false;

      if (type == null) {
         result = false;
      } else {
         result = DfTypeUtil.isTypeAttrRepeating(type, attrName);
      }

      return result;
   }

   /**
    * Loads the saved query by id and drops any earlier result under the same name, so reruns
    * replace rather than accumulate. It then starts D2AsyncQuery with the user's result map,
    * attribute mapping and date format. Returns the loaded query so the caller can destroy it.
    */
   public static ID2cQueryCommon launchSearch(D2fsContext context, String queryId, String searchName) throws DfException, D2fsException {
      Map<String, D2AsyncResult> asyncQueryResultMap = getAsyncQueryResultMap(context.getSession());
      ID2cQueryCommon result = null;

      boolean queryMapExists = true;

      if (asyncQueryResultMap == null) {
         queryMapExists = false;
      }

      if (queryMapExists == false) {
         asyncQueryResultMap = new HashMap<String, D2AsyncResult>();
      }

      result = (ID2cQueryCommon) context.getSession().getObject(new DfId(queryId));

      String idToDelete = getIdFromAsyncResults(context, searchName, asyncQueryResultMap);
      if (idToDelete != null) {
         asyncQueryResultMap.remove(idToDelete);
      }

      // The DQL passed in comes from getDql, so every query kind this class handles can run
      // asynchronously.
      D2AsyncQuery d2QueryAsync = new D2AsyncQuery(context.getSession(), null, result, searchName, getDql(context, result), asyncQueryResultMap);
      d2QueryAsync.setMapping(D2AttributeMappingCache.getMapping(context.getSession()));
      d2QueryAsync.setDateFormat(context.getPreferences().getD2DateFormat());
      d2QueryAsync.execute(true);

      return (result);
   }

   /** The results of the asynchronous searches of the user of the session (by repository and login). */
   private static Map<String, D2AsyncResult> getAsyncQueryResultMap(IDfSession session) throws DfException {
      // computeIfAbsent on the ConcurrentHashMap is atomic, so concurrent first calls for the same
      // user share one inner map.
      return s_asyncQueryResultMaps.computeIfAbsent(session.getDocbaseName() + "/" + session.getLoginUserName(),
            key -> new ConcurrentHashMap<String, D2AsyncResult>());
   }

   /**
    * Linear scan that returns the id of the first result whose name equals searchName, or null.
    * Any exception during the scan, such as a result with a null name, also gives null.
    */
   public static String getIdFromAsyncResults(D2fsContext context, String searchName, Map<String, D2AsyncResult> asyncQueryResultMap) {
      String id = null;

      try {
         for (D2AsyncResult asyncResult : asyncQueryResultMap.values()) {
            if (asyncResult.getName().equals(searchName)) {
               id = asyncResult.getId();
               break;
            }
         }
      } catch (Exception ex) {
         id = null;
      }

      return (id);
   }

   /**
    * DQL and form queries supply their own DQL; any other query is cast to ID2cQuery and builds
    * its DQL from the default attribute list and the user's preferences. A null query gives null.
    */
   public static String getDql(D2fsContext context, ID2cQueryCommon d2cQuery) throws DfException, D2fsException {
      String result = null;
      if (d2cQuery != null) {
         if (d2cQuery instanceof ID2cQueryDql) {
            result = ((ID2cQueryDql) d2cQuery).getDql();
         } else if (d2cQuery instanceof ID2cQueryForm) {
            result = ((ID2cQueryForm) d2cQuery).getDql();
         } else {
            result = ((ID2cQuery) d2cQuery).getDql(IColTypes.LIST_DEFAULT_ATTRIBUTES, context.getPreferences());
         }
      }
      return (result);
   }

   /**
    * Chooses the day-flooring function used in date clauses, by comparing the server version
    * string to "6.7" with String.compareTo, so the comparison is character by character.
    */
   private static String getDateFloorSyntax(IDfSession session) throws DfException {
      String result;

      // DateFloor syntax depends on server version
      if (session.getServerVersion().compareTo("6.7") >= 0) {
         result = "DATEFLOOR_LOCAL";
      } else {
         result = "DATEFLOOR";
      }
      return result;
   }
}
