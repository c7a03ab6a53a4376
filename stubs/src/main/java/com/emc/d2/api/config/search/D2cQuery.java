/* Stand-in for the D2 core library: D2 searches, the class DFC serves the d2c_query objects with (see ID2cQuery); the
   last search of a user is the d2c_query named "lastSearch" that the user owns. */
package com.emc.d2.api.config.search;

import com.emc.common.java.utils.ArrayUtil;
import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.preferences.DqlOrder;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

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
            int dataType = type != null && type.findTypeAttrIndex(attr) >= 0 ? type.getTypeAttrDataType(attr) : 2;
            boolean repeating = type != null && type.findTypeAttrIndex(attr) >= 0 && type.isTypeAttrRepeating(attr);
            String left = repeating ? "any " + attr : attr;
            boolean upper = !isCaseSensitive() && !repeating && dataType == 2;
            String dqlOperator = DQL_OPERATORS.get(operator);
            if (operator >= 7) {
                String pattern = (operator == 7 ? "" : "%") + value.replace("'", "''") + (operator == 10 ? "" : "%");
                result.append(upper ? "upper(" + attr + ")" : left).append(' ').append(dqlOperator).append(" '")
                        .append(upper ? pattern.toUpperCase() : pattern).append('\'');
            } else if (dataType == 4) {
                String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(toMillis(value)));
                result.append(left).append(' ').append(dqlOperator).append(" date('").append(date)
                        .append("', 'yyyy/mm/dd hh:mi:ss')");
            } else if (dataType == 0 || dataType == 1 || dataType == 5) {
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
}
