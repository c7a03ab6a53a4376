/* Stand-in for the D2 core library: one $-value found in a text: its type (the keyword in lower case: value,
   repeatingvalue, dqlvalue, user, ...) and its parameter (between parentheses or the processor's separators). */
package com.emc.d2.api.dollaritem;

import java.util.Locale;

public class D2DollarItem {
    private final String m_keyword;
    private final String m_parameter;
    final int m_start;
    final int m_end;
    final ID2DollarProcessorResolver m_processor;

    D2DollarItem(String keyword, String parameter, int start, int end, ID2DollarProcessorResolver processor) {
        m_keyword = keyword;
        m_parameter = parameter;
        m_start = start;
        m_end = end;
        m_processor = processor;
    }

    /** The keyword as written in the text. */
    String getKeyword() {
        return m_keyword;
    }

    public String getType() {
        return m_keyword.toLowerCase(Locale.ENGLISH);
    }

    /** The parameter, or null when the $-value has none. */
    public String getParameter() {
        return m_parameter;
    }

    @Override
    public String toString() {
        return "$" + m_keyword + (m_parameter == null ? "" : "(" + m_parameter + ")");
    }
}
