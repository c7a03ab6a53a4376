/* Stand-in for the JRCS diff library: a delta of items removed from the original sequence (the revised chunk is empty). */
package org.suigeneris.jrcs.diff.delta;

public class DeleteDelta extends Delta {
    public DeleteDelta(Chunk original, Chunk revised) {
        super(original, revised);
    }
}
