/*
 * Stand-in for the C6 common library: the full-text (xPlore) search of D2, run over the in-memory docbase. The
 * conditions given through getRootExpressionSet() become a DQL query per searched type (subtypes of another searched
 * type are left out, an object is returned once), limited to the location scopes and to the current versions unless
 * all versions are asked; the full-text words are then matched against the words of each object (its string
 * attributes, and its content when the format is text: text/*, XML, mail) and give the score (share of the searched
 * terms found, 1 without words). The result has the columns asked (when attributes of the type) plus r_object_id,
 * r_object_type, score, summary (start of the text content, when asked) and mfile_url2 (thumbnails), best scores
 * first, cut to the maximum result count; the facets count the values of the facet attributes over it (dates by month).
 * Expression sets: logical operator 0 AND, 1 OR; operators (as the search code and D2 searches code them): 1 equals,
 * 2 not equals, 3 greater, 4 less, 5 greater or equal, 6 less or equal, 7 begins with, 8 contains ('*' wildcards),
 * 9 does not contain, 10 ends with, 13 range [from, to); data types as IDfAttr (4 time: dates in the query builder
 * date format or yyyy-MM-dd'T'HH:mm:ss); strings are compared ignoring case unless case sensitive.
 */
package com.emc.common.dctm.queries;

import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.d2.api.facets.search.facet.ID2Facet;
import com.emc.d2.api.facets.search.facetvalue.ID2FacetValue;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFormat;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.search.IDfExpressionSet;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class D2QueryBuilder {

    public static final String SCORE = "score";
    public static final String SUMMARY = "summary";
    public static final String FACET_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    static final int SUMMARY_LENGTH = 200;
    private static final String DQL_DATE_PATTERN = "mm/dd/yyyy hh:mi:ss";
    private static final String JAVA_DATE_PATTERN = "MM/dd/yyyy HH:mm:ss";

    private final IDfSession m_session;
    private final ExpressionSet m_root = new ExpressionSet();
    private final List<String> m_objectTypes = new ArrayList<String>();
    private final List<String> m_colNames = new ArrayList<String>();
    private final List<String> m_locations = new ArrayList<String>();
    private final List<String> m_facetNames = new ArrayList<String>();
    private final List<ID2Facet> m_facets = new ArrayList<ID2Facet>();
    private IDfMapping m_mapping;
    private D2DateFormat m_dateFormat;
    private String m_queryBuilderDateFormat;
    private int m_maxResultCount;
    private int m_facetMaxResult;
    private boolean m_includeSummary;
    private boolean m_allVersions;
    private boolean m_thumbnails;
    private String m_thumbnailsFormat;
    private String m_thumbnailsSize;

    public D2QueryBuilder(IDfSession session) {
        m_session = session;
    }

    /** The maximum number of results (0: no limit). */
    public void setMaxResultCount(int maxResultCount) {
        m_maxResultCount = Math.max(0, maxResultCount);
    }

    /** Adds the summary column (the start of the text content) to the results. */
    public void setIncludeSummary() {
        m_includeSummary = true;
    }

    public void setObjectTypes(List<String> objectTypes) {
        m_objectTypes.clear();
        if (objectTypes != null) {
            m_objectTypes.addAll(objectTypes);
        }
    }

    public void setMapping(IDfMapping mapping) {
        m_mapping = mapping;
    }

    /** The Java pattern of the dates given in the conditions. */
    public void setQueryBuilderDateFormat(String pattern) {
        m_queryBuilderDateFormat = pattern;
    }

    /** The user's date formats (for the labels of the result). */
    public void setDateFormat(D2DateFormat dateFormat) {
        m_dateFormat = dateFormat;
    }

    public void setIncludeAllVersions(boolean allVersions) {
        m_allVersions = allVersions;
    }

    /** When thumbnails is set, the results get the mfile_url2 column: the URL of the content in the format and size. */
    public void setThumbailsInformation(boolean thumbnails, String format, String size) {
        m_thumbnails = thumbnails;
        m_thumbnailsFormat = format;
        m_thumbnailsSize = size;
    }

    /** Limits the search to the folder (and its subfolders when descend); several scopes add up. */
    public void addLocationScope(String path, boolean descend) {
        if (path != null && path.trim().length() != 0) {
            m_locations.add("folder(" + quote(path.trim()) + (descend ? ", descend)" : ")"));
        }
    }

    /** The columns of the result. */
    public void setColNames(List<String> colNames) {
        m_colNames.clear();
        if (colNames != null) {
            m_colNames.addAll(colNames);
        }
    }

    public IDfExpressionSet getRootExpressionSet() {
        return m_root;
    }

    /** The attributes to compute facets on, and the maximum number of values of a facet (0: no limit). */
    public void setFacetNames(List<String> facetNames, int facetMaxResult) {
        m_facetNames.clear();
        if (facetNames != null) {
            m_facetNames.addAll(facetNames);
        }
        m_facetMaxResult = Math.max(0, facetMaxResult);
    }

    /** The facets of the last execution. */
    public List<ID2Facet> getFacets() {
        return new ArrayList<ID2Facet>(m_facets);
    }

    // ---------------------------------------------------------------- execution

    public ID2Collection execute() throws DfException {
        List<String> types = new ArrayList<String>(m_objectTypes);
        types.remove(null);
        types.remove("");
        if (types.isEmpty()) {
            types.add("dm_sysobject");
        }
        types = DfTypeUtil.removeSubtypes(m_session, types);
        D2Collection result = new D2Collection(m_session, m_mapping, m_dateFormat, types.get(0));
        Set<String> seen = new HashSet<String>();
        for (String typeName : types) {
            IDfQuery query = new DfQuery();
            query.setDQL(buildDql(m_session.getType(typeName)));
            IDfCollection col = query.execute(m_session, IDfQuery.DF_READ_QUERY);
            D2Collection rows = new D2Collection(m_session, col, m_mapping, m_dateFormat, typeName);
            for (java.util.Iterator<Map<String, List<IDfValue>>> it = rows.rows().iterator(); it.hasNext();) {
                if (!seen.add(first(it.next(), "r_object_id"))) {
                    it.remove();
                }
            }
            result.addRows(rows);
        }
        scoreAndFilter(result);
        computeFacets(result.rows());
        return result;
    }

    /** The DQL statement of the search for the type. */
    String buildDql(IDfType type) throws DfException {
        StringBuilder select = new StringBuilder("select r_object_id, r_object_type");
        Set<String> selected = new HashSet<String>();
        selected.add("r_object_id");
        selected.add("r_object_type");
        List<String> columns = new ArrayList<String>(m_colNames);
        columns.addAll(m_facetNames);
        for (String colName : columns) {
            String name = colName == null ? "" : colName.trim().toLowerCase(Locale.ENGLISH);
            if (name.length() != 0 && type.findTypeAttrIndex(name) != -1 && selected.add(name)) {
                select.append(", ").append(name);
            }
        }
        if (m_thumbnails && m_thumbnailsFormat != null && m_thumbnailsFormat.length() != 0) {
            select.append(", mfile_url(").append(quote(m_thumbnailsFormat)).append(", 0, ")
                    .append(quote(m_thumbnailsSize == null ? "" : m_thumbnailsSize)).append(") as mfile_url2");
        }
        StringBuilder dql = select.append(" from ").append(type.getName()).append(m_allVersions ? " (all)" : "");
        List<String> conditions = new ArrayList<String>();
        String condition = m_root.toDql(this, type);
        if (condition.length() != 0) {
            conditions.add(condition);
        }
        if (!m_locations.isEmpty()) {
            StringBuilder folders = new StringBuilder();
            for (String location : m_locations) {
                folders.append(folders.length() == 0 ? "(" : " or ").append(location);
            }
            conditions.add(folders.append(')').toString());
        }
        for (int i = 0; i < conditions.size(); i++) {
            dql.append(i == 0 ? " where " : " and ").append(conditions.get(i));
        }
        return dql.toString();
    }

    /** The DQL condition of one attribute expression; a condition on an attribute the type lacks matches nothing. */
    String condition(IDfType type, String attrName, int dataType, int operator, boolean caseSensitive, String value,
            String toValue) throws DfException {
        String attr = attrName == null ? "" : attrName.trim().toLowerCase(Locale.ENGLISH);
        if (attr.length() == 0 || type.findTypeAttrIndex(attr) == -1) {
            return "1 = 0";
        }
        String v = value == null ? "" : value;
        boolean text = dataType == IDfAttr.DF_STRING;
        boolean upper = text && !caseSensitive;
        String left = upper ? "upper(" + attr + ")" : attr;
        if (upper) {
            v = v.toUpperCase(Locale.ENGLISH);
        }
        switch (operator) {
            case 1:
                return left + " = " + literal(v, dataType);
            case 2:
                return left + " <> " + literal(v, dataType);
            case 3:
                return left + " > " + literal(v, dataType);
            case 4:
                return left + " < " + literal(v, dataType);
            case 5:
                return left + " >= " + literal(v, dataType);
            case 6:
                return left + " <= " + literal(v, dataType);
            case 7:
                return left + " like " + quote(likePattern(v, false, true));
            case 8:
                return left + " like " + quote(likePattern(v, true, true));
            case 9:
                return left + " not like " + quote(likePattern(v, true, true));
            case 10:
                return left + " like " + quote(likePattern(v, true, false));
            case 13:
                String to = toValue == null ? "" : (upper ? toValue.toUpperCase(Locale.ENGLISH) : toValue);
                return "(" + left + " >= " + literal(v, dataType) + " and " + left + " < " + literal(to, dataType) + ")";
            default:
                throw new DfException("Search operator " + operator + " on " + attr + " is not supported");
        }
    }

    private static String likePattern(String value, boolean anyStart, boolean anyEnd) {
        String pattern = value.replace('*', '%').replace('?', '_');
        if (anyStart && !pattern.startsWith("%")) {
            pattern = "%" + pattern;
        }
        if (anyEnd && !pattern.endsWith("%")) {
            pattern = pattern + "%";
        }
        return pattern;
    }

    private String literal(String value, int dataType) throws DfException {
        String v = value.trim();
        switch (dataType) {
            case IDfAttr.DF_TIME:
                Date date = parseDate(v);
                if (date == null) {
                    throw new DfException("Invalid date in a search condition: " + value);
                }
                return "date(" + quote(new SimpleDateFormat(JAVA_DATE_PATTERN).format(date)) + ", "
                        + quote(DQL_DATE_PATTERN) + ")";
            case IDfAttr.DF_BOOLEAN:
                return v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("T") ? "true" : "false";
            case IDfAttr.DF_INTEGER:
            case IDfAttr.DF_DOUBLE:
                return v.matches("-?[0-9]+(\\.[0-9]+)?") ? v : quote(value);
            default:
                return quote(value);
        }
    }

    private Date parseDate(String value) {
        List<String> patterns = new ArrayList<String>();
        if (m_queryBuilderDateFormat != null && m_queryBuilderDateFormat.length() != 0) {
            patterns.add(m_queryBuilderDateFormat);
        }
        patterns.add(FACET_DATE_FORMAT);
        patterns.add(JAVA_DATE_PATTERN);
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = format.parse(value, position);
            if (date != null && position.getIndex() == value.length()) {
                return date;
            }
        }
        return value.matches("-?[0-9]{6,}") ? new Date(Long.parseLong(value)) : null;
    }

    private static String quote(String value) {
        return "'" + value.replace("'", "''") + "'";
    }

    private static String first(Map<String, List<IDfValue>> row, String column) {
        List<IDfValue> values = row.get(column);
        return values == null || values.isEmpty() || values.get(0) == null ? "" : values.get(0).asString();
    }

    // ---------------------------------------------------------------- full text, score, summary

    private void scoreAndFilter(D2Collection result) throws DfException {
        FullText fullText = new FullText(m_root.fullTextWords());
        boolean readText = !fullText.isEmpty() || m_includeSummary;
        result.addColumn(SCORE, IDfAttr.DF_DOUBLE, false);
        if (m_includeSummary) {
            result.addColumn(SUMMARY, IDfAttr.DF_STRING, false);
        }
        final Map<Map<String, List<IDfValue>>, Double> scores = new IdentityHashMap<Map<String, List<IDfValue>>, Double>();
        List<Map<String, List<IDfValue>>> rows = result.rows();
        for (java.util.Iterator<Map<String, List<IDfValue>>> it = rows.iterator(); it.hasNext();) {
            Map<String, List<IDfValue>> row = it.next();
            double score = 1;
            String content = "";
            if (readText) {
                IDfPersistentObject object = m_session.getObject(new DfId(first(row, "r_object_id")));
                content = contentText(object);
                if (!fullText.isEmpty()) {
                    List<String> words = FullText.words(attributeText(object) + " " + content);
                    if (!fullText.matches(words)) {
                        it.remove();
                        continue;
                    }
                    score = fullText.score(words);
                }
            }
            scores.put(row, score);
            row.put(SCORE, new ArrayList<IDfValue>(Collections.singletonList(
                    (IDfValue) new DfValue(String.format(Locale.ROOT, "%.3f", score)))));
            if (m_includeSummary) {
                String summary = content.replaceAll("\\s+", " ").trim();
                summary = summary.length() > SUMMARY_LENGTH ? summary.substring(0, SUMMARY_LENGTH) + "..." : summary;
                row.put(SUMMARY, new ArrayList<IDfValue>(Collections.singletonList((IDfValue) new DfValue(summary))));
            }
        }
        Collections.sort(rows, new Comparator<Map<String, List<IDfValue>>>() {
            public int compare(Map<String, List<IDfValue>> a, Map<String, List<IDfValue>> b) {
                return Double.compare(scores.get(b), scores.get(a));
            }
        });
        while (m_maxResultCount > 0 && rows.size() > m_maxResultCount) {
            rows.remove(rows.size() - 1);
        }
    }

    /** The string attribute values of the object (not the internal i_ and r_ ones). */
    private static String attributeText(IDfPersistentObject object) throws DfException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < object.getAttrCount(); i++) {
            IDfAttr attr = object.getAttr(i);
            String name = attr.getName();
            if (attr.getDataType() != IDfAttr.DF_STRING || name.startsWith("i_") || name.startsWith("r_")) {
                continue;
            }
            for (int j = 0; j < object.getValueCount(name); j++) {
                sb.append(object.getRepeatingString(name, j)).append(' ');
            }
        }
        return sb.toString();
    }

    /** The text of the content of a document in a text format (text/*, XML, mail; markup removed), else "". */
    private static String contentText(IDfPersistentObject object) throws DfException {
        if (!(object instanceof IDfSysObject)) {
            return "";
        }
        IDfSysObject sysObject = (IDfSysObject) object;
        if (sysObject.getContentsId() == null || sysObject.getContentsId().isNull()
                || sysObject.getContentType().length() == 0) {
            return "";
        }
        IDfFormat format = sysObject.getFormat();
        String mime = format == null || format.getMIMEType() == null ? "" : format.getMIMEType().toLowerCase(Locale.ENGLISH);
        boolean markup = mime.endsWith("xml") || mime.endsWith("html");
        if (!mime.startsWith("text/") && !markup && !mime.equals("message/rfc822")) {
            return "";
        }
        ByteArrayInputStream in = sysObject.getContent();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer, 0, buffer.length); n > 0; n = in.read(buffer, 0, buffer.length)) {
            bytes.write(buffer, 0, n);
        }
        try {
            String text = bytes.toString("UTF-8");
            return markup ? text.replaceAll("<[^>]*>", " ") : text;
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- facets

    private void computeFacets(List<Map<String, List<IDfValue>>> rows) {
        m_facets.clear();
        SimpleDateFormat facetDate = new SimpleDateFormat(FACET_DATE_FORMAT);
        for (String facetName : m_facetNames) {
            if (facetName == null || facetName.length() == 0) {
                continue;
            }
            String key = facetName.toLowerCase(Locale.ENGLISH);
            final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
            for (Map<String, List<IDfValue>> row : rows) {
                Set<String> rowValues = new HashSet<String>();
                List<IDfValue> values = row.get(key);
                for (int i = 0; values != null && i < values.size(); i++) {
                    IDfValue value = values.get(i);
                    String text = null;
                    if (value != null && value.getDataType() == IDfValue.DF_TIME) {
                        IDfTime time = value.asTime();
                        text = time == null || time.isNullDate() || time.getDate() == null ? null
                                : facetDate.format(monthStart(time.getDate()));
                    } else if (value != null) {
                        text = value.asString();
                    }
                    if (text != null && text.length() != 0 && rowValues.add(text)) {
                        Integer count = counts.get(text);
                        counts.put(text, count == null ? 1 : count + 1);
                    }
                }
            }
            List<String> values = new ArrayList<String>(counts.keySet());
            Collections.sort(values, new Comparator<String>() {
                public int compare(String a, String b) {
                    int byCount = counts.get(b) - counts.get(a);
                    return byCount != 0 ? byCount : a.compareTo(b);
                }
            });
            List<ID2FacetValue> facetValues = new ArrayList<ID2FacetValue>();
            for (String value : values) {
                if (m_facetMaxResult > 0 && facetValues.size() >= m_facetMaxResult) {
                    break;
                }
                facetValues.add(new FacetValue(value, counts.get(value)));
            }
            m_facets.add(new Facet(facetName, facetValues));
        }
    }

    private static Date monthStart(Date date) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(java.util.Calendar.DAY_OF_MONTH, 1);
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private static final class Facet implements ID2Facet {
        private final String m_name;
        private final List<ID2FacetValue> m_values;

        Facet(String name, List<ID2FacetValue> values) {
            m_name = name;
            m_values = Collections.unmodifiableList(values);
        }

        public String getName() {
            return m_name;
        }

        public List<ID2FacetValue> getValues() {
            return m_values;
        }
    }

    private static final class FacetValue implements ID2FacetValue {
        private final String m_value;
        private final int m_count;

        FacetValue(String value, int count) {
            m_value = value;
            m_count = count;
        }

        public String getValue() {
            return m_value;
        }

        public int getCount() {
            return m_count;
        }
    }

    // ---------------------------------------------------------------- expression sets

    /** Conditions joined by one logical operator: nested sets and attribute expressions; full-text words apart. */
    private static final class ExpressionSet implements IDfExpressionSet {
        private int m_logicalOperator;
        private final List<Object> m_items = new ArrayList<Object>();
        private final List<String> m_fullText = new ArrayList<String>();

        public void setLogicalOperator(int logicalOperator) {
            m_logicalOperator = logicalOperator;
        }

        public IDfExpressionSet addExpressionSet() {
            ExpressionSet set = new ExpressionSet();
            m_items.add(set);
            return set;
        }

        public void addFullTextExpression(String words) {
            if (words != null && words.trim().length() != 0) {
                m_fullText.add(words.trim());
            }
        }

        public void addSimpleAttrExpression(String attrName, int dataType, int operator, boolean caseSensitive,
                boolean ignoreFullTextIfIndexed, String value) {
            m_items.add(new AttrExpression(attrName, dataType, operator, caseSensitive, value, null));
        }

        public void addValueRangeAttrExpression(String attrName, int dataType, int operator, boolean caseSensitive,
                boolean ignoreFullTextIfIndexed, String fromValue, String toValue) {
            m_items.add(new AttrExpression(attrName, dataType, operator, caseSensitive, fromValue, toValue));
        }

        /** The full-text words of this set and its nested sets (joined with AND). */
        String fullTextWords() {
            StringBuilder sb = new StringBuilder();
            for (String words : m_fullText) {
                sb.append(sb.length() == 0 ? "(" : " and (").append(words).append(')');
            }
            for (Object item : m_items) {
                if (item instanceof ExpressionSet) {
                    String words = ((ExpressionSet) item).fullTextWords();
                    if (words.length() != 0) {
                        sb.append(sb.length() == 0 ? "(" : " and (").append(words).append(')');
                    }
                }
            }
            return sb.toString();
        }

        /** The DQL condition of the set for the type ("" when it has no attribute expression). */
        String toDql(D2QueryBuilder builder, IDfType type) throws DfException {
            StringBuilder sb = new StringBuilder();
            String joint = m_logicalOperator == 1 ? " or " : " and ";
            for (Object item : m_items) {
                String condition;
                if (item instanceof ExpressionSet) {
                    condition = ((ExpressionSet) item).toDql(builder, type);
                } else {
                    AttrExpression e = (AttrExpression) item;
                    condition = builder.condition(type, e.m_attrName, e.m_dataType, e.m_operator, e.m_caseSensitive,
                            e.m_value, e.m_toValue);
                }
                if (condition.length() != 0) {
                    sb.append(sb.length() == 0 ? "" : joint).append(condition);
                }
            }
            return sb.length() == 0 ? "" : "(" + sb + ")";
        }
    }

    private static final class AttrExpression {
        final String m_attrName;
        final int m_dataType;
        final int m_operator;
        final boolean m_caseSensitive;
        final String m_value;
        final String m_toValue;

        AttrExpression(String attrName, int dataType, int operator, boolean caseSensitive, String value, String toValue) {
            m_attrName = attrName;
            m_dataType = dataType;
            m_operator = operator;
            m_caseSensitive = caseSensitive;
            m_value = value;
            m_toValue = toValue;
        }
    }

    // ---------------------------------------------------------------- full-text expressions

    /**
     * A full-text expression: words (with * and ? wildcards) and "quoted phrases", joined by AND (also implicit), OR,
     * NOT and parentheses; a leading '-' excludes a word, a leading '+' requires it. Matched ignoring case against the
     * words of a text.
     */
    static final class FullText {
        private static final Pattern WORD_SEPARATORS = Pattern.compile("[^\\p{L}\\p{N}*?]+");
        private final List<String> m_tokens = new ArrayList<String>();
        private final List<List<String>> m_terms = new ArrayList<List<String>>();
        private int m_pos;
        private Node m_root;

        FullText(String expression) throws DfException {
            tokenize(expression == null ? "" : expression);
            if (!m_tokens.isEmpty()) {
                m_root = parseOr(false);
                if (m_pos < m_tokens.size()) {
                    throw new DfException("Invalid full-text expression: " + expression);
                }
            }
        }

        boolean isEmpty() {
            return m_root == null;
        }

        boolean matches(List<String> words) {
            return m_root == null || m_root.matches(words);
        }

        /** The share of the searched (not excluded) terms found in the words. */
        double score(List<String> words) {
            if (m_terms.isEmpty()) {
                return 1;
            }
            int found = 0;
            for (List<String> term : m_terms) {
                if (find(term, words)) {
                    found++;
                }
            }
            return (double) found / m_terms.size();
        }

        /** The words of a text, in lower case. */
        static List<String> words(String text) {
            List<String> result = new ArrayList<String>();
            for (String word : text.toLowerCase(Locale.ENGLISH).split("[^\\p{L}\\p{N}]+")) {
                if (word.length() != 0) {
                    result.add(word);
                }
            }
            return result;
        }

        private void tokenize(String expression) {
            int i = 0;
            int n = expression.length();
            while (i < n) {
                char c = expression.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (c == '"') {
                    int end = expression.indexOf('"', i + 1);
                    end = end == -1 ? n : end;
                    m_tokens.add("\"" + expression.substring(i + 1, end));
                    i = end + 1;
                } else if (c == '(' || c == ')') {
                    m_tokens.add(String.valueOf(c));
                    i++;
                } else {
                    int start = i;
                    while (i < n && !Character.isWhitespace(expression.charAt(i)) && "\"()".indexOf(expression.charAt(i)) == -1) {
                        i++;
                    }
                    m_tokens.add(expression.substring(start, i));
                }
            }
        }

        private String peek() {
            return m_pos < m_tokens.size() ? m_tokens.get(m_pos) : null;
        }

        private boolean acceptWord(String keyword) {
            if (keyword.equalsIgnoreCase(peek())) {
                m_pos++;
                return true;
            }
            return false;
        }

        private Node parseOr(boolean negated) throws DfException {
            Node left = parseAnd(negated);
            while (acceptWord("or")) {
                left = new Node(Node.OR, left, parseAnd(negated));
            }
            return left;
        }

        private Node parseAnd(boolean negated) throws DfException {
            Node left = parseNot(negated);
            while (peek() != null && !peek().equals(")") && !peek().equalsIgnoreCase("or")) {
                acceptWord("and");
                left = new Node(Node.AND, left, parseNot(negated));
            }
            return left;
        }

        /** negated: whether the term is under an odd number of NOTs (its terms then do not count in the score). */
        private Node parseNot(boolean negated) throws DfException {
            if (acceptWord("not")) {
                return new Node(Node.NOT, parseNot(!negated), null);
            }
            String token = peek();
            if (token == null || token.equals(")")) {
                throw new DfException("Invalid full-text expression: a term is missing");
            }
            m_pos++;
            if (token.equals("(")) {
                Node node = parseOr(negated);
                if (!")".equals(peek())) {
                    throw new DfException("Invalid full-text expression: ')' is missing");
                }
                m_pos++;
                return node;
            }
            boolean excluded = false;
            if (!token.startsWith("\"") && token.length() > 1 && (token.charAt(0) == '-' || token.charAt(0) == '+')) {
                excluded = token.charAt(0) == '-';
                token = token.substring(1);
            }
            List<String> term = new ArrayList<String>();
            for (String word : WORD_SEPARATORS.split(token.startsWith("\"") ? token.substring(1) : token)) {
                if (word.length() != 0) {
                    term.add(word.toLowerCase(Locale.ENGLISH));
                }
            }
            if (negated == excluded && !term.isEmpty()) {
                m_terms.add(term);
            }
            Node node = new Node(term);
            return excluded ? new Node(Node.NOT, node, null) : node;
        }

        /** Whether the words hold the term (consecutive words; * and ? wildcards). */
        static boolean find(List<String> term, List<String> words) {
            if (term.isEmpty()) {
                return true;
            }
            List<Pattern> patterns = new ArrayList<Pattern>();
            for (String part : term) {
                patterns.add(Pattern.compile(Pattern.quote(part).replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q")));
            }
            for (int i = 0; i + term.size() <= words.size(); i++) {
                boolean all = true;
                for (int j = 0; all && j < term.size(); j++) {
                    all = patterns.get(j).matcher(words.get(i + j)).matches();
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }

        private static final class Node {
            static final int TERM = 0;
            static final int AND = 1;
            static final int OR = 2;
            static final int NOT = 3;
            final int m_kind;
            final Node m_left;
            final Node m_right;
            final List<String> m_term;

            Node(int kind, Node left, Node right) {
                m_kind = kind;
                m_left = left;
                m_right = right;
                m_term = null;
            }

            Node(List<String> term) {
                m_kind = TERM;
                m_left = null;
                m_right = null;
                m_term = term;
            }

            boolean matches(List<String> words) {
                switch (m_kind) {
                    case AND:
                        return m_left.matches(words) && m_right.matches(words);
                    case OR:
                        return m_left.matches(words) || m_right.matches(words);
                    case NOT:
                        return !m_left.matches(words);
                    default:
                        return find(m_term, words);
                }
            }
        }
    }
}
