/* Stand-in for the JRCS diff library: a run of consecutive items of a sequence, starting at a position (anchor). */
package org.suigeneris.jrcs.diff.delta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Chunk {
    private final int m_anchor;
    private final List<Object> m_items;

    public Chunk(Object[] sequence, int position, int count) {
        m_anchor = position;
        m_items = Collections.unmodifiableList(new ArrayList<Object>(Arrays.asList(sequence).subList(position, position + count)));
    }

    public int anchor() {
        return m_anchor;
    }

    public int size() {
        return m_items.size();
    }

    /** The items of the chunk. */
    public List<Object> chunk() {
        return m_items;
    }

    @Override
    public String toString() {
        return m_anchor + "," + m_items.size() + " " + m_items;
    }
}
