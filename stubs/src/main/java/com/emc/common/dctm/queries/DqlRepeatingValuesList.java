/*
 * Stand-in for the C6 common library: a list of values written as a DQL value list ('a', 'b') by toString(), to fill
 * "in ($value(name))" clauses. An empty list gives an empty text.
 */
package com.emc.common.dctm.queries;

import com.seldevia.fc.client.IDfVersionLabels;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.List;

public class DqlRepeatingValuesList extends ArrayList<Object> {

    private static final long serialVersionUID = 1L;

    private final boolean m_quoted;
    private final boolean m_escaped;

    public DqlRepeatingValuesList(boolean quoted) {
        this(null, quoted, quoted);
    }

    public DqlRepeatingValuesList(List<?> values, boolean quoted) {
        this(values, quoted, quoted);
    }

    /** The version labels of an object, quoted. */
    public DqlRepeatingValuesList(IDfVersionLabels labels) throws DfException {
        this(true);
        for (int i = 0; i < labels.getVersionLabelCount(); i++) {
            add(labels.getVersionLabel(i));
        }
    }

    /** quoted: each value between single quotes; escaped: single quotes inside values doubled. */
    public DqlRepeatingValuesList(List<?> values, boolean quoted, boolean escaped) {
        m_quoted = quoted;
        m_escaped = escaped;
        if (values != null) {
            addAll(values);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Object value : this) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            String v = value == null ? "" : value.toString();
            if (m_escaped) {
                v = v.replace("'", "''");
            }
            sb.append(m_quoted ? "'" + v + "'" : v);
        }
        return sb.toString();
    }
}
