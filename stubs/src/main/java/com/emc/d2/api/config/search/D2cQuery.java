/* Stand-in for the D2 core library: D2 searches, the class DFC serves the d2c_query objects with (see ID2cQuery); the
   last search of a user is the d2c_query named "lastSearch" that the user owns. */
package com.emc.d2.api.config.search;

import com.emc.common.dctm.exceptions.C6ObjectNotUniqueException;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.preferences.DqlOrder;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class D2cQuery extends DfSysObject implements ID2cQuery {
    public static final String LAST_SEARCH_NAME = "lastSearch";
    /** The operators of the conditions, at the position of their code (1 equals ... 10 endWith). */
    private static final List<String> OPERATORS = Arrays.asList("", "equals", "notEquals", "isGreaterThan", "isLessThan",
            "isGreaterOrEqualsThan", "isLessOrEqualsThan", "beginWith", "contains", "notContains", "endWith");
    /** Their DQL operators (LIKE ones: the pattern around the value). */
    private static final List<String> DQL_OPERATORS = Arrays.asList("", "=", "<>", ">", "<", ">=", "<=", "like", "like",
            "not like", "like");
    /** The attributes a duplicate of a search takes. */
    private static final List<String> SEARCH_ATTRS = Arrays.asList(SEARCHED_TYPES, WHERE_CLAUSE, ALL_VERSIONS,
            CASE_SENSITIVE, PATH_LIST, FOLDER_DESCEND, FULLTEXT_OPERATOR, FULLTEXT_WORDS, ORDER_BY, ORDER_BY_DIRECTION,
            COL_NAMES, FACETS, COND_ATTR_NAME, COND_OPERATOR, COND_LOGICAL, COND_VALUE, COND_BRACKET_OPEN,
            COND_BRACKET_CLOSE);

    /** The DQL operators of the condition operators of the search forms (LIKE ones: the caller writes the pattern). */
    private static final Map<String, String> OPERATOR_SYMBOLS = new LinkedHashMap<String, String>();
    static {
        for (int i = 1; i < OPERATORS.size(); i++) {
            OPERATOR_SYMBOLS.put(OPERATORS.get(i).toLowerCase(), DQL_OPERATORS.get(i));
        }
        OPERATOR_SYMBOLS.put("is", "is");
        OPERATOR_SYMBOLS.put("isnot", "is not");
        OPERATOR_SYMBOLS.put("in", "in");
        OPERATOR_SYMBOLS.put("notin", "not in");
    }

    /** The separator of the values of a parameter saved with several values. */
    public static final String PARAM_SEPARATOR = "\u00ac";

    /**
     * Saves a search of the session's user: a d2c_query named sName ("lastSearch": the user's last search, replaced),
     * with its conditions (parallel lists), types, DQL where clause, sort order, full-text operator, words and condition,
     * folders, versions, case, columns and facets; linked into the folder folderId when given. A search of that name
     * the user owns is replaced when bOverwrite (or for the last search), else it is a C6ObjectNotUniqueException.
     * bIsFilter and bWizardSearch are kept as the parameters is_filter and wizard_search. The id of the search.
     */
    public static IDfId saveD2QuerySearch(IDfSession session, String sName, IDfId folderId, List<?> listAttr,
            List<?> listOperator, List<?> listLogical, List<?> listValue, List<?> listBracketOpen,
            List<?> listBracketClose, List<String> sSearchedTypes, boolean bAllVersions, String sWhere, String sOrderBy,
            String sOrderByDirection, String sFulltextOp, String sFulltext, String sFulltextQuery, List<?> listPaths,
            boolean bFolderDescend, boolean bIsFilter, boolean bOverwrite, boolean bIsPublic, boolean bWizardSearch,
            boolean bCaseSensitive, List<String> newListColNames, List<String> facets) throws DfException {
        D2cQuery query = (D2cQuery) findOrCreate(session, D2C_QUERY, sName, bOverwrite);
        query.setSavedConditions(strings(listAttr), strings(listOperator), strings(listLogical), strings(listValue),
                strings(listBracketOpen), strings(listBracketClose));
        query.setList(SEARCHED_TYPES, sSearchedTypes);
        query.setBoolean(ALL_VERSIONS, bAllVersions);
        query.setString(WHERE_CLAUSE, sWhere == null ? "" : sWhere);
        query.setString(ORDER_BY, sOrderBy == null ? "" : sOrderBy);
        query.setString(ORDER_BY_DIRECTION, sOrderByDirection == null ? "" : sOrderByDirection);
        query.setString(FULLTEXT_OPERATOR, sFulltextOp == null ? "" : sFulltextOp);
        query.setString(FULLTEXT_WORDS, sFulltext == null ? "" : sFulltext);
        query.setOptional(FULLTEXT_QUERY, sFulltextQuery == null ? "" : sFulltextQuery);
        query.setList(PATH_LIST, strings(listPaths));
        query.setBoolean(FOLDER_DESCEND, bFolderDescend);
        query.setBoolean(IS_PUBLIC, bIsPublic);
        query.setBoolean(CASE_SENSITIVE, bCaseSensitive);
        query.setList(COL_NAMES, newListColNames);
        query.setList(FACETS, facets);
        Map<String, Object> parameters = new LinkedHashMap<String, Object>();
        parameters.put("is_filter", String.valueOf(bIsFilter));
        parameters.put("wizard_search", String.valueOf(bWizardSearch));
        query.setQueryParameters(parameters);
        if (folderId != null && !folderId.isNull() && query.getFolderIdCount() == 0) {
            query.link(folderId.getId());
        } else if (query.getFolderIdCount() == 0 && !LAST_SEARCH_NAME.equals(query.getString("object_name"))) {
            // A named search without a folder goes to the user's private searches (where the saved searches are read)
            String home = com.emc.common.dctm.utils.DfUserUtil.getUserResourceFolderPath(session,
                    session.getLoginUserName(), true);
            String path = home + "/Private searches";
            if (session.getFolderByPath(path) == null) {
                DfSysObject folder = (DfSysObject) session.newObject("dm_folder");
                folder.setString("object_name", "Private searches");
                folder.link(home);
                folder.save();
            }
            query.link(path);
        }
        query.save();
        return query.getObjectId();
    }

    /** The search of the name that the session's user owns, else a new one of the type (see saveD2QuerySearch). */
    static IDfPersistentObject findOrCreate(IDfSession session, String type, String name, boolean overwrite)
            throws DfException {
        String objectName = name == null || name.trim().length() == 0 ? LAST_SEARCH_NAME : name.trim();
        IDfPersistentObject existing = session.getObjectByQualification(D2C_QUERY + " where object_name = "
                + D2ConfigReader.quote(objectName) + " and owner_name = " + D2ConfigReader.quote(session.getLoginUserName()));
        if (existing != null && !LAST_SEARCH_NAME.equals(objectName) && !overwrite) {
            throw new C6ObjectNotUniqueException(session, D2C_QUERY, objectName);
        }
        if (existing != null && !existing.getType().getName().equals(type)) {
            existing.destroy();
            existing = null;
        }
        if (existing == null) {
            existing = session.newObject(type);
            existing.setString("object_name", objectName);
        }
        return existing;
    }

    private static List<String> strings(List<?> values) {
        List<String> result = new ArrayList<String>();
        if (values != null) {
            for (Object value : values) {
                result.add(value == null ? "" : value.toString());
            }
        }
        return result;
    }

    void setList(String attr, List<String> values) throws DfException {
        removeAll(attr);
        if (values != null) {
            for (String value : values) {
                appendString(attr, value == null ? "" : value);
            }
        }
    }

    private void setOptional(String attr, String value) throws DfException {
        if (hasAttr(attr)) {
            setString(attr, value);
        }
    }

    /** The data type of the attribute of the type (IDfAttr DM_ constants), -1 for an unknown type or attribute. */
    public static int getDataType(IDfSession session, String typeName, String attrName) throws DfException {
        IDfType type = session.getType(typeName == null || typeName.length() == 0 ? "dm_sysobject" : typeName);
        if (type == null || attrName == null || type.findTypeAttrIndex(attrName) < 0) {
            return -1;
        }
        return type.getTypeAttrDataType(attrName);
    }

    /** The DQL operator of a condition operator (equals =, notEquals <>, isGreaterThan >, ..., beginWith/contains/endWith
        like, notContains not like, is, isNot is not); the operator itself when unknown. */
    public static String getOperatorSymbol(String operator) {
        String symbol = operator == null ? null : OPERATOR_SYMBOLS.get(operator.toLowerCase());
        return symbol == null ? operator : symbol;
    }

    /** The last search of the session's user, or null. */
    public static ID2cQueryCommon getLastSearch(IDfSession session) throws DfException {
        if (!D2ConfigReader.isInstalled(session, D2C_QUERY)) {
            return null;
        }
        IDfPersistentObject result = session.getObjectByQualification(D2C_QUERY + " where object_name = "
                + D2ConfigReader.quote(LAST_SEARCH_NAME) + " and owner_name = "
                + D2ConfigReader.quote(session.getLoginUserName()));
        return result instanceof ID2cQueryCommon ? (ID2cQueryCommon) result : null;
    }

    /** The code of a condition operator: 1 equals, 2 notEquals, 3 isGreaterThan, 4 isLessThan, 5 isGreaterOrEqualsThan,
     *  6 isLessOrEqualsThan, 7 beginWith, 8 contains, 9 notContains, 10 endWith. */
    public static int getOperatorValue(String operator) throws DfException {
        int index = operator == null ? -1 : OPERATORS.indexOf(operator);
        if (index <= 0) {
            throw new DfException("Unknown search operator " + operator);
        }
        return index;
    }

    /** The code of a logical operator: 0 and (also when empty), 1 or. */
    public static int getLogicalValue(String logical) {
        return "or".equalsIgnoreCase(logical == null ? "" : logical.trim()) ? 1 : 0;
    }

    /**
     * Brings the searches of a user to the current format of search objects. The searches here are only ever written
     * in that format (d2c_query objects), so there is nothing to convert.
     */
    public static void migrate(IDfSession adminSession, String userName) throws DfException {
        // no search object of an older format can exist in this repository
    }

    private List<String> values(String attr) throws DfException {
        return D2ConfigReader.getValues(this, attr);
    }

    private String string(String attr) throws DfException {
        String value = D2ConfigReader.getString(this, attr);
        return value == null ? "" : value;
    }

    public List<String> getColNames() throws DfException {
        List<String> result = values(COL_NAMES);
        result.remove("");
        return result;
    }

    public List<String> getSearchedTypes() throws DfException {
        List<String> result = values(SEARCHED_TYPES);
        result.remove("");
        if (result.isEmpty()) {
            result.add("dm_sysobject");
        }
        return result;
    }

    public DqlOrder getDqlOrder() throws DfException {
        String attr = string(ORDER_BY);
        return new DqlOrder(attr.length() == 0 ? null : attr,
                "Desc".equalsIgnoreCase(string(ORDER_BY_DIRECTION)) ? "Desc" : "Asc");
    }

    public boolean isPublic() throws DfException {
        return D2ConfigReader.getBoolean(this, IS_PUBLIC, false);
    }

    public boolean isXploreSearch() throws DfException {
        ID2QueryConfig config = D2QueryConfig.getInstance(getSession());
        return config.isFullTextEnabled() && config.getSearchEngineType() == 2;
    }

    public ID2cQuery duplicateAsLastSearch() throws DfException {
        IDfSession session = getSession();
        IDfPersistentObject copy = (IDfPersistentObject) getLastSearch(session);
        if (copy == null || !(copy instanceof ID2cQuery)) {
            copy = session.newObject(D2C_QUERY);
            copy.setString("object_name", LAST_SEARCH_NAME);
        }
        for (String attr : SEARCH_ATTRS) {
            if (isAttrRepeating(attr)) {
                copy.removeAll(attr);
                for (int i = 0; i < getValueCount(attr); i++) {
                    copy.appendValue(attr, getRepeatingValue(attr, i));
                }
            } else {
                copy.setValue(attr, getValue(attr));
            }
        }
        copy.setBoolean(IS_PUBLIC, false);
        copy.save();
        return (ID2cQuery) copy;
    }

    public List<String> getConditionAttributeNameList() throws DfException {
        return values(COND_ATTR_NAME);
    }

    public List<String> getConditionOperatorList() throws DfException {
        return values(COND_OPERATOR);
    }

    public List<String> getConditionAttributeValueList() throws DfException {
        return values(COND_VALUE);
    }

    public List<String> getConditionLogicalList() throws DfException {
        return values(COND_LOGICAL);
    }

    public List<String> getConditionOpenBracketList() throws DfException {
        return values(COND_BRACKET_OPEN);
    }

    public List<String> getConditionCloseBracketList() throws DfException {
        return values(COND_BRACKET_CLOSE);
    }

    public void setSavedConditions(List<String> attrNames, List<String> operators, List<String> logicals,
            List<String> values, List<String> openBrackets, List<String> closeBrackets) throws DfException {
        String[] attrs = { COND_ATTR_NAME, COND_OPERATOR, COND_LOGICAL, COND_VALUE, COND_BRACKET_OPEN, COND_BRACKET_CLOSE };
        List<?>[] lists = { attrNames, operators, logicals, values, openBrackets, closeBrackets };
        for (int i = 0; i < attrs.length; i++) {
            removeAll(attrs[i]);
            if (lists[i] != null) {
                for (Object value : lists[i]) {
                    appendString(attrs[i], value == null ? "" : value.toString());
                }
            }
        }
    }

    public List<String> getFacets() throws DfException {
        List<String> result = values(FACETS);
        result.remove("");
        return result;
    }

    public List<String> getPathList() throws DfException {
        List<String> result = values(PATH_LIST);
        result.remove("");
        return result;
    }

    public boolean getDescend() throws DfException {
        return D2ConfigReader.getBoolean(this, FOLDER_DESCEND, false);
    }

    public boolean isAllVersions() throws DfException {
        return D2ConfigReader.getBoolean(this, ALL_VERSIONS, false);
    }

    public boolean isCaseSensitive() throws DfException {
        return D2ConfigReader.getBoolean(this, CASE_SENSITIVE, false);
    }

    public String getFullTextWords() throws DfException {
        return string(FULLTEXT_WORDS);
    }

    public String getFullTextOperator() throws DfException {
        String operator = string(FULLTEXT_OPERATOR);
        return operator.length() == 0 ? "all_words" : operator;
    }

    public String getDql(List<String> defaultAttributes, ID2cPreferences preferences) throws DfException {
        StringBuilder dql = new StringBuilder("select ").append(ArrayUtil.join(defaultAttributes, ","));
        List<String> colNames = getColNames();
        if (colNames.isEmpty()) {
            dql.append(preferences.getDQLColNames("search", defaultAttributes));
        } else {
            for (String colName : colNames) {
                if (!defaultAttributes.contains(colName) && isSelectable(colName)) {
                    dql.append(',').append(colName);
                }
            }
        }
        List<String> types = getSearchedTypes();
        dql.append(" from ").append(types.size() == 1 ? types.get(0) : "dm_sysobject");
        if (isAllVersions()) {
            dql.append(" (all)");
        }
        List<String> conditions = new ArrayList<String>();
        if (types.size() > 1) {
            StringBuilder typeCondition = new StringBuilder();
            for (String type : types) {
                typeCondition.append(typeCondition.length() == 0 ? "" : " or ").append("type(").append(type).append(')');
            }
            conditions.add("(" + typeCondition + ")");
        }
        String where = string(WHERE_CLAUSE).trim();
        String criteria = where.length() > 0 ? where : getConditionsDql(types.get(0));
        if (criteria.length() > 0) {
            conditions.add("(" + criteria + ")");
        }
        String fullText = getFullTextDql();
        if (fullText.length() > 0) {
            conditions.add("(" + fullText + ")");
        }
        List<String> paths = getPathList();
        if (!paths.isEmpty()) {
            StringBuilder folders = new StringBuilder();
            for (String path : paths) {
                folders.append(folders.length() == 0 ? "" : " or ").append("folder(").append(D2ConfigReader.quote(path))
                        .append(getDescend() ? ", descend)" : ")");
            }
            conditions.add("(" + folders + ")");
        }
        for (int i = 0; i < conditions.size(); i++) {
            dql.append(i == 0 ? " where " : " and ").append(conditions.get(i));
        }
        DqlOrder order = getDqlOrder();
        if (order.getAttrName() != null) {
            dql.append(" order by ").append(order.getAttrName()).append(' ').append(order.getDirection().toLowerCase());
        }
        return dql.toString();
    }

    /** The attributes the full-text words are looked for in (no full-text index here). */
    private static final List<String> FULLTEXT_ATTRS = Arrays.asList("object_name", "title", "subject");

    /**
     * The full-text words as DQL conditions: a word matches when an object's name, title or subject contains it (case
     * ignored); all_words: every word, any_words: one of them, exact_phrase: the whole text, without_words: none of
     * them. A word written -word must not match, +word must; "quoted words" are one phrase. "" without words.
     */
    String getFullTextDql() throws DfException {
        String text = getFullTextWords().trim();
        if (text.length() == 0) {
            return "";
        }
        String operator = getFullTextOperator();
        List<String> terms = new ArrayList<String>();
        if ("exact_phrase".equalsIgnoreCase(operator)) {
            terms.add(text.replace("\"", ""));
        } else {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("([-+]?)\"([^\"]*)\"|(\\S+)").matcher(text);
            while (m.find()) {
                terms.add(m.group(3) != null ? m.group(3) : m.group(1) + m.group(2));
            }
        }
        boolean without = "without_words".equalsIgnoreCase(operator);
        boolean any = "any_words".equalsIgnoreCase(operator);
        StringBuilder result = new StringBuilder();
        for (String term : terms) {
            boolean negate = without;
            if (!"exact_phrase".equalsIgnoreCase(operator) && term.length() > 1
                    && (term.charAt(0) == '-' || term.charAt(0) == '+')) {
                negate = term.charAt(0) == '-';
                term = term.substring(1);
            }
            if (term.trim().length() == 0) {
                continue;
            }
            String pattern = "'%" + term.trim().toUpperCase().replace("'", "''") + "%'";
            StringBuilder match = new StringBuilder();
            for (String attr : FULLTEXT_ATTRS) {
                match.append(match.length() == 0 ? "" : " or ").append("upper(").append(attr).append(") like ")
                        .append(pattern);
            }
            result.append(result.length() == 0 ? "" : any && !negate ? " or " : " and ")
                    .append(negate ? "not (" : "(").append(match).append(')');
        }
        return result.toString();
    }

    /** Whether a column can be selected as it is (not a computed "#..." column, not "type.attribute"). */
    private static boolean isSelectable(String colName) {
        return colName.length() > 0 && !colName.startsWith("#") && colName.indexOf('.') < 0;
    }

    /** The conditions as DQL (values of time attributes are milliseconds). */
    private String getConditionsDql(String typeName) throws DfException {
        List<String> attrs = getConditionAttributeNameList();
        List<String> operators = getConditionOperatorList();
        List<String> values = getConditionAttributeValueList();
        List<String> logicals = getConditionLogicalList();
        List<String> opens = getConditionOpenBracketList();
        List<String> closes = getConditionCloseBracketList();
        IDfType type = getSession().getType(typeName);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < attrs.size(); i++) {
            String attr = attrs.get(i);
            if (attr.length() == 0) {
                continue;
            }
            if (result.length() > 0) {
                result.append(getLogicalValue(D2ConfigReader.valueAt(logicals, i)) == 1 ? " or " : " and ");
            }
            result.append(D2ConfigReader.valueAt(opens, i).replaceAll("[^(]", ""));
            int operator = getOperatorValue(D2ConfigReader.valueAt(operators, i));
            String value = D2ConfigReader.valueAt(values, i);
            if ("$USER".equalsIgnoreCase(value)) {
                value = getSession().getLoginUserName();
            }
            int dataType = type != null && type.findTypeAttrIndex(attr) >= 0 ? type.getTypeAttrDataType(attr) : IDfType.DF_STRING;
            boolean repeating = type != null && type.findTypeAttrIndex(attr) >= 0 && type.isTypeAttrRepeating(attr);
            String left = repeating ? "any " + attr : attr;
            boolean upper = !isCaseSensitive() && !repeating && dataType == IDfType.DF_STRING;
            String dqlOperator = DQL_OPERATORS.get(operator);
            if (operator >= 7) {
                String pattern = (operator == 7 ? "" : "%") + value.replace("'", "''") + (operator == 10 ? "" : "%");
                result.append(upper ? "upper(" + attr + ")" : left).append(' ').append(dqlOperator).append(" '")
                        .append(upper ? pattern.toUpperCase() : pattern).append('\'');
            } else if (dataType == IDfType.DF_TIME) {
                String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(toMillis(value)));
                result.append(left).append(' ').append(dqlOperator).append(" date('").append(date)
                        .append("', 'yyyy/mm/dd hh:mi:ss')");
            } else if (dataType == IDfType.DF_BOOLEAN || dataType == IDfType.DF_INTEGER || dataType == IDfType.DF_DOUBLE) {
                result.append(left).append(' ').append(dqlOperator).append(' ')
                        .append(value.length() == 0 ? "0" : value.replaceAll("[^0-9.TFtfrueals-]", ""));
            } else if (upper) {
                result.append("upper(").append(attr).append(") ").append(dqlOperator).append(' ')
                        .append(D2ConfigReader.quote(value.toUpperCase()));
            } else {
                result.append(left).append(' ').append(dqlOperator).append(' ').append(D2ConfigReader.quote(value));
            }
            result.append(D2ConfigReader.valueAt(closes, i).replaceAll("[^)]", ""));
        }
        return result.toString();
    }

    private static long toMillis(String value) throws DfException {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new DfException("The date of a search condition is not in milliseconds: " + value);
        }
    }

    public boolean isLastSearch() throws DfException {
        return LAST_SEARCH_NAME.equals(getObjectName());
    }

    public Map<String, Object> getQueryParameters() throws DfException {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        if (!hasAttr(PARAM_NAME) || !hasAttr(PARAM_VALUE)) {
            return result;
        }
        List<String> names = values(PARAM_NAME);
        List<String> paramValues = values(PARAM_VALUE);
        for (int i = 0; i < names.size(); i++) {
            String value = D2ConfigReader.valueAt(paramValues, i);
            result.put(names.get(i), value.indexOf(PARAM_SEPARATOR) >= 0
                    ? new ArrayList<String>(Arrays.asList(value.split(PARAM_SEPARATOR, -1))) : value);
        }
        return result;
    }

    /** Replaces the saved parameters (a List value is saved as its values joined with PARAM_SEPARATOR). */
    public void setQueryParameters(Map<String, ?> parameters) throws DfException {
        if (!hasAttr(PARAM_NAME) || !hasAttr(PARAM_VALUE)) {
            return;
        }
        removeAll(PARAM_NAME);
        removeAll(PARAM_VALUE);
        for (Map.Entry<String, ?> e : parameters.entrySet()) {
            Object value = e.getValue();
            String text;
            if (value instanceof List<?>) {
                StringBuilder joined = new StringBuilder();
                for (Object item : (List<?>) value) {
                    joined.append(joined.length() == 0 ? "" : PARAM_SEPARATOR).append(item == null ? "" : item);
                }
                text = joined.toString();
            } else {
                text = value == null ? "" : value.toString();
            }
            appendString(PARAM_NAME, e.getKey());
            appendString(PARAM_VALUE, text);
        }
    }

    public String getOrderBy() throws DfException {
        return string(ORDER_BY);
    }

    public String getOrderByDirection() throws DfException {
        String direction = string(ORDER_BY_DIRECTION);
        return "Desc".equalsIgnoreCase(direction) ? "Desc" : "Asc";
    }

    public String getFullTextCondition() throws DfException {
        return hasAttr(FULLTEXT_QUERY) ? string(FULLTEXT_QUERY) : "";
    }
}
