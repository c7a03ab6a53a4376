/* Stand-in for the JRCS diff library: one difference between two sequences: the original chunk replaced by the
   revised chunk (either may be empty). */
package org.suigeneris.jrcs.diff.delta;

public abstract class Delta {
    private final Chunk m_original;
    private final Chunk m_revised;

    protected Delta(Chunk original, Chunk revised) {
        m_original = original;
        m_revised = revised;
    }

    /** A delta of the right kind: AddDelta, DeleteDelta or ChangeDelta. */
    public static Delta newDelta(Chunk original, Chunk revised) {
        if (original.size() == 0) {
            return new AddDelta(original, revised);
        }
        return revised.size() == 0 ? new DeleteDelta(original, revised) : new ChangeDelta(original, revised);
    }

    public Chunk getOriginal() {
        return m_original;
    }

    public Chunk getRevised() {
        return m_revised;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [" + m_original + "] -> [" + m_revised + "]";
    }
}
