/* Stand-in for the JRCS diff library (org.suigeneris jrcs.diff, not served by Maven Central): computes the revision
   (list of deltas) turning one sequence of objects into another, with the given algorithm. */
package org.suigeneris.jrcs.diff;

import org.suigeneris.jrcs.diff.myers.MyersDiff;

public final class Diff {
    private Diff() {
    }

    public static Revision diff(Object[] orig, Object[] rev, MyersDiff algorithm) throws DifferentiationFailedException {
        return (algorithm == null ? new MyersDiff() : algorithm).diff(orig, rev);
    }
}
