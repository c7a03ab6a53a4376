/*
 * Stand-in for the C6 common library: runs a DQL statement on a session and returns its rows as a D2Collection, with
 * the attribute value mapping (displayed labels) and the user's date formats. execute(dql, colNames, true) first adds
 * to the select list(s) the columns of colNames that the statement does not select yet and that are attributes of the
 * queried type (plain names only; expressions and names of other types are left out).
 */
package com.emc.common.dctm.queries;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class D2Query {

    private static final Pattern NAME = Pattern.compile("[a-zA-Z_][a-zA-Z0-9_]*");

    private final IDfSession m_session;
    private IDfMapping m_mapping;
    private D2DateFormat m_dateFormat;
    private final List<String> m_dqlColNames = new ArrayList<String>();
    private String m_dql;

    public D2Query(IDfSession session) {
        m_session = session;
    }

    public IDfSession getSession() {
        return m_session;
    }

    public void setMapping(IDfMapping mapping) {
        m_mapping = mapping;
    }

    public IDfMapping getMapping() {
        return m_mapping;
    }

    public void setDateFormat(D2DateFormat dateFormat) {
        m_dateFormat = dateFormat;
    }

    public D2DateFormat getDateFormat() {
        return m_dateFormat;
    }

    /** The statement last run (with the added columns). */
    public String getDql() {
        return m_dql;
    }

    /** The columns selected by the statement itself (not the added ones), of the last execution. */
    public List<String> getDqlColNames() {
        return new ArrayList<String>(m_dqlColNames);
    }

    public ID2Collection execute(String dql, List<String> colNames) throws DfException {
        return execute(dql, colNames, false);
    }

    /** Runs the statement (with the columns of colNames added when addColNames) and reads all its rows. */
    public ID2Collection execute(String dql, List<String> colNames, boolean addColNames) throws DfException {
        List<String> added = new ArrayList<String>();
        String statement = addColNames && colNames != null ? addColumns(dql, colNames, added) : dql;
        m_dql = statement;
        IDfQuery query = new DfQuery();
        query.setDQL(statement);
        IDfCollection col = query.execute(m_session, IDfQuery.DF_READ_QUERY);
        D2Collection result = new D2Collection(m_session, col, m_mapping, m_dateFormat, getFromType(statement));
        m_dqlColNames.clear();
        for (String name : result.getColNames()) {
            if (!added.contains(name)) {
                m_dqlColNames.add(name);
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- statement analysis

    /** Top level select clauses: {start of the select list, position of its FROM keyword, end of the from clause}. */
    static List<int[]> selectClauses(String dql) {
        List<int[]> result = new ArrayList<int[]>();
        int depth = 0;
        int selectEnd = -1;
        int fromPos = -1;
        int i = 0;
        int n = dql.length();
        while (i < n) {
            char c = dql.charAt(i);
            if (c == '\'') {
                i++;
                while (i < n && !(dql.charAt(i) == '\'' && (i + 1 >= n || dql.charAt(i + 1) != '\''))) {
                    i += dql.charAt(i) == '\'' ? 2 : 1;
                }
                i++;
            } else if (c == '(') {
                depth++;
                i++;
            } else if (c == ')') {
                depth--;
                i++;
            } else if (Character.isLetter(c) || c == '_') {
                int start = i;
                while (i < n && (Character.isLetterOrDigit(dql.charAt(i)) || dql.charAt(i) == '_'
                        || dql.charAt(i) == '.')) {
                    i++;
                }
                if (depth == 0) {
                    String word = dql.substring(start, i).toLowerCase(Locale.ENGLISH);
                    if (word.equals("select")) {
                        selectEnd = i;
                    } else if (word.equals("from") && selectEnd != -1) {
                        fromPos = start;
                    } else if (fromPos != -1 && (word.equals("where") || word.equals("union") || word.equals("order")
                            || word.equals("group") || word.equals("enable") || word.equals("having"))) {
                        result.add(new int[] {selectEnd, fromPos, start});
                        selectEnd = -1;
                        fromPos = -1;
                    }
                }
            } else {
                i++;
            }
        }
        if (fromPos != -1) {
            result.add(new int[] {selectEnd, fromPos, n});
        }
        return result;
    }

    /** Splits on the commas outside of parentheses and quotes. */
    static List<String> splitTopLevel(String text) {
        List<String> result = new ArrayList<String>();
        int depth = 0;
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')') {
                depth--;
            } else if (!quoted && depth == 0 && c == ',') {
                result.add(text.substring(start, i).trim());
                start = i + 1;
            }
        }
        result.add(text.substring(start).trim());
        return result;
    }

    /** The name of a select item: its alias, else its attribute name (without qualifier). */
    static String itemName(String item) {
        String lower = item.toLowerCase(Locale.ENGLISH);
        int as = lower.lastIndexOf(" as ");
        if (as != -1 && lower.indexOf(')', as) == -1) {
            return lower.substring(as + 4).trim();
        }
        if (lower.startsWith("distinct ")) {
            lower = lower.substring(9).trim();
        }
        return lower.substring(lower.lastIndexOf('.') + 1).trim();
    }

    /** The first type of the first from clause, or null. */
    static String getFromType(String dql) {
        List<int[]> clauses = selectClauses(dql);
        if (clauses.isEmpty()) {
            return null;
        }
        int[] clause = clauses.get(0);
        return firstType(dql.substring(clause[1] + 4, clause[2]));
    }

    private static String firstType(String fromClause) {
        java.util.regex.Matcher m = NAME.matcher(fromClause);
        return m.find() ? m.group().toLowerCase(Locale.ENGLISH) : null;
    }

    private String addColumns(String dql, List<String> colNames, List<String> added) throws DfException {
        List<int[]> clauses = selectClauses(dql);
        if (clauses.isEmpty()) {
            return dql;
        }
        List<String> toAdd = new ArrayList<String>();
        for (String colName : colNames) {
            String name = colName == null ? "" : colName.trim().toLowerCase(Locale.ENGLISH);
            if (NAME.matcher(name).matches() && !toAdd.contains(name)) {
                toAdd.add(name);
            }
        }
        for (int[] clause : clauses) {
            List<String> selected = new ArrayList<String>();
            for (String item : splitTopLevel(dql.substring(clause[0], clause[1]))) {
                if (item.equals("*")) {
                    return dql;
                }
                selected.add(itemName(item));
            }
            String fromClause = dql.substring(clause[1] + 4, clause[2]);
            IDfType type = splitTopLevel(fromClause).size() == 1 ? getType(firstType(fromClause)) : null;
            for (int i = toAdd.size() - 1; i >= 0; i--) {
                String name = toAdd.get(i);
                if (selected.contains(name) || type == null || type.findTypeAttrIndex(name) == -1) {
                    toAdd.remove(i);
                }
            }
        }
        if (toAdd.isEmpty()) {
            return dql;
        }
        StringBuilder columns = new StringBuilder();
        for (String name : toAdd) {
            columns.append(", ").append(name);
        }
        StringBuilder sb = new StringBuilder(dql);
        for (int k = clauses.size() - 1; k >= 0; k--) {
            int fromPos = clauses.get(k)[1];
            int end = fromPos;
            while (end > 0 && Character.isWhitespace(sb.charAt(end - 1))) {
                end--;
            }
            sb.insert(end, columns);
        }
        added.addAll(toAdd);
        return sb.toString();
    }

    private IDfType getType(String typeName) {
        if (typeName == null) {
            return null;
        }
        try {
            return m_session.getType(typeName);
        } catch (Exception e) {
            return null;
        }
    }
}
