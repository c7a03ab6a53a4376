/* Stand-in for the JRCS diff library: a delta of items of the original sequence replaced by other items. */
package org.suigeneris.jrcs.diff.delta;

public class ChangeDelta extends Delta {
    public ChangeDelta(Chunk original, Chunk revised) {
        super(original, revised);
    }
}
