/*
 * Stand-in for the C6 common library: the rows of a DQL result read into memory (so that they can be counted and
 * sorted), walked with next(). Values: getValue gives String for strings, List for repeating attributes, a value that is
 * both a java.util.Date and an IDfValue for dates (null for the null date), IDfValue for the other types; getLabel gives
 * the displayed text: dates with the user's date format, other values through the attribute value mapping (by the
 * row's r_object_type, else the queried type), repeating values joined with the repeating separator.
 */
package com.emc.common.dctm.queries;

import com.emc.common.dctm.utils.DfSessionUtil;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class D2Collection implements ID2Collection {

    public static final String DEFAULT_REPEATING_SEPARATOR = ", ";
    public static final String SCORE = "score";

    private static final class Column {
        final String m_name;
        final int m_dataType;
        final boolean m_repeating;

        Column(String name, int dataType, boolean repeating) {
            m_name = name;
            m_dataType = dataType;
            m_repeating = repeating;
        }
    }

    private final IDfSession m_session;
    private final IDfMapping m_mapping;
    private final D2DateFormat m_dateFormat;
    private final String m_typeName;
    private final Map<String, Column> m_columns = new LinkedHashMap<String, Column>();
    private final List<Map<String, List<IDfValue>>> m_rows = new ArrayList<Map<String, List<IDfValue>>>();
    private int m_index = -1;
    private String m_repeatingSeparator = DEFAULT_REPEATING_SEPARATOR;
    private boolean m_scoreAsPercent;

    /** An empty collection. */
    public D2Collection(IDfSession session) {
        this(session, null, null, null);
    }

    /** An empty collection with the mapping and the date formats. */
    D2Collection(IDfSession session, IDfMapping mapping, D2DateFormat dateFormat, String typeName) {
        m_session = session;
        m_mapping = mapping;
        m_dateFormat = dateFormat;
        m_typeName = typeName;
    }

    /** Reads (and closes) the rows of the collection. typeName: the queried type, for the mapping. */
    D2Collection(IDfSession session, IDfCollection col, IDfMapping mapping, D2DateFormat dateFormat,
            String typeName) throws DfException {
        this(session, mapping, dateFormat, typeName);
        try {
            for (int i = 0; i < col.getAttrCount(); i++) {
                IDfAttr attr = col.getAttr(i);
                String name = attr.getName().toLowerCase(Locale.ENGLISH);
                if (!m_columns.containsKey(name)) {
                    m_columns.put(name, new Column(attr.getName(), attr.getDataType(), col.isAttrRepeating(attr.getName())));
                }
            }
            while (col.next()) {
                Map<String, List<IDfValue>> row = new LinkedHashMap<String, List<IDfValue>>();
                for (Map.Entry<String, Column> e : m_columns.entrySet()) {
                    Column column = e.getValue();
                    List<IDfValue> values = new ArrayList<IDfValue>();
                    if (column.m_repeating) {
                        for (int i = 0; i < col.getValueCount(column.m_name); i++) {
                            values.add(col.getRepeatingValue(column.m_name, i));
                        }
                    } else {
                        values.add(col.getValue(column.m_name));
                    }
                    row.put(e.getKey(), values);
                }
                m_rows.add(row);
            }
        } finally {
            col.close();
        }
    }

    /** The column names, in the order of the statement. */
    List<String> getColNames() {
        List<String> result = new ArrayList<String>();
        for (Column column : m_columns.values()) {
            result.add(column.m_name);
        }
        return result;
    }

    public IDfSession getSession() {
        return m_session;
    }

    // ---------------------------------------------------------------- for the query builders of this package

    /** The rows (column name in lower case -> values of the row). */
    List<Map<String, List<IDfValue>>> rows() {
        return m_rows;
    }

    /** Adds a column (when new), with no value in the rows read so far. */
    void addColumn(String name, int dataType, boolean repeating) {
        String key = name.toLowerCase(Locale.ENGLISH);
        if (!m_columns.containsKey(key)) {
            m_columns.put(key, new Column(name, dataType, repeating));
            for (Map<String, List<IDfValue>> row : m_rows) {
                row.put(key, new ArrayList<IDfValue>());
            }
        }
    }

    /** Adds the rows of the other collection; the columns this one lacks are added first. */
    void addRows(D2Collection other) {
        for (Column column : other.m_columns.values()) {
            addColumn(column.m_name, column.m_dataType, column.m_repeating);
        }
        for (Map<String, List<IDfValue>> row : other.m_rows) {
            Map<String, List<IDfValue>> copy = new LinkedHashMap<String, List<IDfValue>>();
            for (String key : m_columns.keySet()) {
                List<IDfValue> values = row.get(key);
                copy.put(key, values == null ? new ArrayList<IDfValue>() : values);
            }
            m_rows.add(copy);
        }
        m_index = -1;
    }

    public boolean next() throws DfException {
        if (m_index < m_rows.size()) {
            m_index++;
        }
        return m_index < m_rows.size();
    }

    /** The number of rows. */
    public int getValueCount() {
        return m_rows.size();
    }

    public boolean hasAttr(String attrName) throws DfException {
        return attrName != null && m_columns.containsKey(attrName.toLowerCase(Locale.ENGLISH));
    }

    public String getRepeatingSeparator() {
        return m_repeatingSeparator;
    }

    /** A null separator restores the default one. */
    public void setRepeatingSeparator(String separator) {
        m_repeatingSeparator = separator == null ? DEFAULT_REPEATING_SEPARATOR : separator;
    }

    /** When set, the score column (0..1) is read as a percentage. */
    public void setScoreReturnedAsPercent(boolean scoreAsPercent) {
        m_scoreAsPercent = scoreAsPercent;
    }

    public D2DateFormat getDateFormat() throws DfException {
        return m_dateFormat != null ? m_dateFormat : new D2DateFormat(DfSessionUtil.getLocale(m_session));
    }

    // ---------------------------------------------------------------- values of the current row

    private Column column(String attrName) {
        return attrName == null ? null : m_columns.get(attrName.toLowerCase(Locale.ENGLISH));
    }

    /** The values of the column in the current row; null for an unknown column. */
    private List<IDfValue> values(String attrName) throws DfException {
        Column column = column(attrName);
        if (column == null) {
            return null;
        }
        if (m_index < 0 || m_index >= m_rows.size()) {
            throw new DfException("The collection has no current row (call next())");
        }
        return m_rows.get(m_index).get(attrName.toLowerCase(Locale.ENGLISH));
    }

    private IDfValue first(String attrName) throws DfException {
        List<IDfValue> values = values(attrName);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** The text of the value (all values joined with the repeating separator); null for an unknown column. */
    public String getString(String attrName) throws DfException {
        List<IDfValue> values = values(attrName);
        if (values == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                sb.append(m_repeatingSeparator);
            }
            sb.append(text(attrName, values.get(i)));
        }
        return sb.toString();
    }

    private String text(String attrName, IDfValue value) {
        if (value == null) {
            return "";
        }
        if (value.getDataType() == IDfValue.DF_TIME && value.asTime().isNullDate()) {
            return "";
        }
        if (m_scoreAsPercent && SCORE.equalsIgnoreCase(attrName)) {
            double score = value.asDouble();
            return String.valueOf(Math.round(score <= 1 ? score * 100 : score)) + '%';
        }
        return value.asString();
    }

    public int getInt(String attrName) throws DfException {
        IDfValue value = first(attrName);
        if (value == null) {
            return 0;
        }
        if (value.getDataType() == IDfValue.DF_BOOLEAN) {
            return value.asBoolean() ? 1 : 0;
        }
        return (int) value.asDouble();
    }

    public boolean getBoolean(String attrName) throws DfException {
        IDfValue value = first(attrName);
        return value != null && value.asBoolean();
    }

    public IDfId getId(String attrName) throws DfException {
        IDfValue value = first(attrName);
        String id = value == null ? null : value.asString();
        return id == null || id.length() == 0 ? DfId.DF_NULLID : new DfId(id);
    }

    /**
     * The value: String for strings, D2TimeValue (a Date and an IDfValue) for dates (null for the null date),
     * IDfValue for other types, a List of those for repeating attributes; null for an unknown column.
     */
    public Object getValue(String attrName) throws DfException {
        Column column = column(attrName);
        List<IDfValue> values = values(attrName);
        if (column == null || values == null) {
            return null;
        }
        if (column.m_repeating) {
            List<Object> result = new ArrayList<Object>(values.size());
            for (IDfValue value : values) {
                result.add(convert(attrName, value));
            }
            return result;
        }
        return values.isEmpty() ? null : convert(attrName, values.get(0));
    }

    private Object convert(String attrName, IDfValue value) {
        if (value == null) {
            return null;
        }
        if (value.getDataType() == IDfValue.DF_TIME) {
            IDfTime time = value.asTime();
            return time == null || time.isNullDate() || time.getDate() == null ? null : new D2TimeValue(time.getDate());
        }
        if (value.getDataType() == IDfValue.DF_STRING || (m_scoreAsPercent && SCORE.equalsIgnoreCase(attrName))) {
            return text(attrName, value);
        }
        return value;
    }

    /** The displayed text of the value (see the class comment); null for an unknown column. */
    public String getLabel(String attrName) throws DfException {
        List<IDfValue> values = values(attrName);
        if (values == null) {
            return null;
        }
        String typeName = m_typeName;
        if (m_mapping != null && hasAttr("r_object_type")) {
            String rowType = first("r_object_type").asString();
            if (rowType != null && rowType.length() > 0) {
                typeName = rowType;
            }
        }
        String attr = attrName.substring(attrName.lastIndexOf('.') + 1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                sb.append(m_repeatingSeparator);
            }
            IDfValue value = values.get(i);
            if (value != null && value.getDataType() == IDfValue.DF_TIME) {
                sb.append(getDateFormat().format(value.asTime(), true));
            } else {
                String text = text(attrName, value);
                if (m_mapping != null && text.length() > 0) {
                    text = m_mapping.getMappingValue(m_session, typeName, attr, text);
                }
                sb.append(text == null ? "" : text);
            }
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- sort

    /** Sorts the rows on the (first) value of the column and goes back before the first row. */
    public void sort(String attrName, final boolean ascending) throws DfException {
        final String key = attrName == null ? null : attrName.toLowerCase(Locale.ENGLISH);
        if (key != null && m_columns.containsKey(key)) {
            Collections.sort(m_rows, new Comparator<Map<String, List<IDfValue>>>() {
                public int compare(Map<String, List<IDfValue>> a, Map<String, List<IDfValue>> b) {
                    int result = compareValues(firstOf(a.get(key)), firstOf(b.get(key)));
                    return ascending ? result : -result;
                }
            });
        }
        m_index = -1;
    }

    private static IDfValue firstOf(List<IDfValue> values) {
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    static int compareValues(IDfValue a, IDfValue b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        switch (a.getDataType()) {
            case IDfValue.DF_TIME:
                IDfTime ta = a.asTime();
                IDfTime tb = b.asTime();
                if (ta.isNullDate() || tb.isNullDate()) {
                    return ta.isNullDate() ? (tb.isNullDate() ? 0 : -1) : 1;
                }
                return ta.getDate().compareTo(tb.getDate());
            case IDfValue.DF_INTEGER:
            case IDfValue.DF_DOUBLE:
                return Double.compare(a.asDouble(), b.asDouble());
            case IDfValue.DF_BOOLEAN:
                return Boolean.valueOf(a.asBoolean()).compareTo(Boolean.valueOf(b.asBoolean()));
            default:
                String sa = a.asString() == null ? "" : a.asString();
                String sb = b.asString() == null ? "" : b.asString();
                int result = sa.compareToIgnoreCase(sb);
                return result != 0 ? result : sa.compareTo(sb);
        }
    }
}
