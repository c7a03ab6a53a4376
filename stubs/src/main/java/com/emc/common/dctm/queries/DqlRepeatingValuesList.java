/*
 * Stand-in for the C6 common library: a list of values written as a DQL value list ('a','b') by toString(), to fill
 * "in ($value(name))" clauses. An empty quoted list gives '' so that the statement stays valid.
 */
package com.emc.common.dctm.queries;

import java.util.ArrayList;
import java.util.List;

public class DqlRepeatingValuesList extends ArrayList<String> {

    private static final long serialVersionUID = 1L;

    private final boolean m_quoted;
    private final boolean m_escaped;

    public DqlRepeatingValuesList(boolean quoted) {
        this(null, quoted, quoted);
    }

    public DqlRepeatingValuesList(List<String> values, boolean quoted) {
        this(values, quoted, quoted);
    }

    /** quoted: each value between single quotes; escaped: single quotes inside values doubled. */
    public DqlRepeatingValuesList(List<String> values, boolean quoted, boolean escaped) {
        m_quoted = quoted;
        m_escaped = escaped;
        if (values != null) {
            addAll(values);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String value : this) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            String v = value == null ? "" : value;
            if (m_escaped) {
                v = v.replace("'", "''");
            }
            sb.append(m_quoted ? "'" + v + "'" : v);
        }
        if (sb.length() == 0 && m_quoted) {
            sb.append("''");
        }
        return sb.toString();
    }
}
