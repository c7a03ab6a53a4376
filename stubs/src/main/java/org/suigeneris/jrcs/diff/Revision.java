/* Stand-in for the JRCS diff library: the ordered deltas that turn the original sequence into the revised one. */
package org.suigeneris.jrcs.diff;

import org.suigeneris.jrcs.diff.delta.Delta;

import java.util.ArrayList;
import java.util.List;

public class Revision {
    private final List<Delta> m_deltas = new ArrayList<Delta>();

    public Revision() {
    }

    public void addDelta(Delta delta) {
        m_deltas.add(delta);
    }

    public int size() {
        return m_deltas.size();
    }

    public Delta getDelta(int index) {
        return m_deltas.get(index);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (Delta delta : m_deltas) {
            result.append(delta).append('\n');
        }
        return result.toString();
    }
}
