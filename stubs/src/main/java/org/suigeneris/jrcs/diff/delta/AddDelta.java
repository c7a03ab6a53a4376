/* Stand-in for the JRCS diff library: a delta of items inserted in the revised sequence (the original chunk is empty). */
package org.suigeneris.jrcs.diff.delta;

public class AddDelta extends Delta {
    public AddDelta(Chunk original, Chunk revised) {
        super(original, revised);
    }
}
