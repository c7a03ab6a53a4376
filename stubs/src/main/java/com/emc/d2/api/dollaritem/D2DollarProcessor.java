/* Stand-in for the D2 core library: finds the $-values of a text and resolves them with a data resolver.
   $value(name) is a named value of the resolver, else the attribute of its object (repeating values joined by ", ");
   $repeatingvalue(name) is the same values as a DQL list of quoted strings ('a','b'); $dqlvalue(query) is the first
   column of the first row of the query (its own $-values resolved first); $KEYWORD is given by the processor class
   com.emc.d2.api.dollaritem.processor.D2DollarProcessor<KEYWORD> when it exists (with its parameter between its
   separators), else by the built-ins $USER, $DOCBASE, $DATE, or a named value of the resolver. In a DQL text the values
   have their quotes doubled. Unknown $-values stay as written (or become the resolver's default value if it has
   one). */
package com.emc.d2.api.dollaritem;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.common.DfException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class D2DollarProcessor {
    public static final String PROCESSOR_PREFIX = "com.emc.d2.api.dollaritem.processor.D2DollarProcessor";

    private final String m_text;
    private final D2DollarDataResolver m_dataResolver;
    private final List<D2DollarItem> m_items = new ArrayList<D2DollarItem>();

    /** dataResolver: the data the $-values are resolved from (null: none). */
    public D2DollarProcessor(String text, D2DollarDataResolver dataResolver) {
        m_text = text == null ? "" : text;
        m_dataResolver = dataResolver == null ? new D2DollarDataResolver() : dataResolver;
        parse();
    }

    public List<D2DollarItem> getDollarItems() {
        return Collections.unmodifiableList(m_items);
    }

    private static boolean isFunction(String keyword) {
        return "value".equalsIgnoreCase(keyword) || "repeatingvalue".equalsIgnoreCase(keyword)
            || "dqlvalue".equalsIgnoreCase(keyword);
    }

    private void parse() {
        String text = m_text;
        int pos = text.indexOf('$');
        while (pos >= 0) {
            int end = pos + 1;
            while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_')) {
                end++;
            }
            if (end == pos + 1) {
                pos = text.indexOf('$', pos + 1);
                continue;
            }
            String keyword = text.substring(pos + 1, end);
            String parameter = null;
            int next = end;
            ID2DollarProcessorResolver processor = null;
            if (isFunction(keyword)) {
                int close = end < text.length() && text.charAt(end) == '(' ? closingParenthesis(text, end) : -1;
                if (close < 0) {
                    pos = text.indexOf('$', end);
                    continue;
                }
                parameter = text.substring(end + 1, close).trim();
                next = close + 1;
            } else {
                processor = getProcessor(keyword);
                String start = processor == null ? null : processor.getStartSeparatorForParameter();
                String stop = processor == null ? null : processor.getEndSeparatorForParameter();
                if (start != null && stop != null && text.startsWith(start, end)) {
                    int close = text.indexOf(stop, end + start.length());
                    if (close >= 0) {
                        parameter = text.substring(end + start.length(), close);
                        next = close + stop.length();
                    }
                }
            }
            m_items.add(new D2DollarItem(keyword, parameter, pos, next, processor));
            pos = text.indexOf('$', next);
        }
    }

    private static int closingParenthesis(String text, int open) {
        int depth = 0;
        boolean quoted = false;
        for (int i = open; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '(') {
                depth++;
            } else if (!quoted && c == ')' && --depth == 0) {
                return i;
            }
        }
        return -1;
    }

    /** The text with its known $-values replaced (quotes of the values doubled when isDql). */
    String getString(boolean isDql) {
        if (m_items.isEmpty()) {
            return m_text;
        }
        StringBuilder result = new StringBuilder(m_text.length());
        int pos = 0;
        for (D2DollarItem item : m_items) {
            result.append(m_text, pos, item.m_start);
            String value = resolve(item, isDql);
            if (value == null) {
                value = m_dataResolver.getDefaultValue();
            }
            result.append(value == null ? m_text.substring(item.m_start, item.m_end) : value);
            pos = item.m_end;
        }
        result.append(m_text.substring(pos));
        return result.toString();
    }

    private String resolve(D2DollarItem item, boolean isDql) {
        try {
            String type = item.getType();
            if (type.equals("value")) {
                List<String> values = m_dataResolver.getValues(item.getParameter());
                return values == null ? null : escape(join(values, ", "), isDql);
            } else if (type.equals("repeatingvalue")) {
                List<String> values = m_dataResolver.getValues(item.getParameter());
                if (values == null) {
                    return null;
                }
                StringBuilder list = new StringBuilder();
                for (String value : values) {
                    list.append(list.length() == 0 ? "" : ",").append('\'').append(value.replace("'", "''")).append('\'');
                }
                return list.length() == 0 ? "''" : list.toString();
            } else if (type.equals("dqlvalue")) {
                return escape(queryValue(new D2DollarProcessor(item.getParameter(), m_dataResolver).getString(true)), isDql);
            }
            if (item.m_processor != null) {
                Object value;
                try {
                    value = item.m_processor.getValue(item.getParameter() == null ? item.getKeyword()
                        : item.getParameter(), m_dataResolver);
                } catch (RuntimeException e) {
                    // the processor cannot resolve it from this data (e.g. it needs a session): left as written
                    return null;
                }
                return escape(value == null ? "" : String.valueOf(value), isDql);
            }
            String keyword = item.getKeyword();
            String value = null;
            if ("USER".equals(keyword) && m_dataResolver.getSession() != null) {
                value = m_dataResolver.getSession().getLoginUserName();
            } else if ("DOCBASE".equals(keyword) && m_dataResolver.getSession() != null) {
                value = m_dataResolver.getSession().getDocbaseName();
            } else if ("DATE".equals(keyword)) {
                value = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            } else if (m_dataResolver.hasValue(keyword)) {
                List<String> values = m_dataResolver.getValues(keyword);
                value = join(values, ", ");
            }
            return escape(value, isDql);
        } catch (DfException e) {
            return null;
        }
    }

    private String queryValue(String dql) throws DfException {
        if (m_dataResolver.getSession() == null) {
            return null;
        }
        IDfQuery query = new DfQuery();
        query.setDQL(dql);
        IDfCollection col = query.execute(m_dataResolver.getSession(), IDfQuery.DF_READ_QUERY);
        try {
            return col.next() ? col.getString(col.getAttr(0).getName()) : "";
        } finally {
            col.close();
        }
    }

    private static String join(List<String> values, String separator) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < values.size(); i++) {
            result.append(i == 0 ? "" : separator).append(values.get(i));
        }
        return result.toString();
    }

    private static String escape(String value, boolean isDql) {
        return value != null && isDql ? value.replace("'", "''") : value;
    }

    private static ID2DollarProcessorResolver getProcessor(String keyword) {
        try {
            Class<?> processorClass = Class.forName(PROCESSOR_PREFIX + keyword);
            if (ID2DollarProcessorResolver.class.isAssignableFrom(processorClass)) {
                return (ID2DollarProcessorResolver) processorClass.newInstance();
            }
        } catch (ClassNotFoundException e) {
            // no processor for this keyword
        } catch (LinkageError e) {
            // processor not usable here
        } catch (ReflectiveOperationException e) {
            // processor not usable here
        }
        return null;
    }
}
