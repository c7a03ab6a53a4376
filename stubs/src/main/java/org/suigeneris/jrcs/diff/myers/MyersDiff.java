/* Stand-in for the JRCS diff library: Myers' O((N+M)D) difference algorithm (shortest edit script), the edits grouped
   into deltas: consecutive removals and insertions between two common items form one delta. */
package org.suigeneris.jrcs.diff.myers;

import org.suigeneris.jrcs.diff.DifferentiationFailedException;
import org.suigeneris.jrcs.diff.Revision;
import org.suigeneris.jrcs.diff.delta.Chunk;
import org.suigeneris.jrcs.diff.delta.Delta;

import java.util.ArrayList;
import java.util.List;

public class MyersDiff {
    public MyersDiff() {
    }

    public Revision diff(Object[] orig, Object[] rev) throws DifferentiationFailedException {
        if (orig == null || rev == null) {
            throw new DifferentiationFailedException("No sequence to compare");
        }
        int n = orig.length;
        int m = rev.length;
        boolean[] deleted = new boolean[n];
        boolean[] inserted = new boolean[m];
        markEdits(orig, rev, deleted, inserted);

        Revision result = new Revision();
        int i = 0;
        int j = 0;
        while (i < n || j < m) {
            if (i < n && j < m && !deleted[i] && !inserted[j]) {
                i++;
                j++;
                continue;
            }
            int i0 = i;
            int j0 = j;
            while (i < n && deleted[i]) {
                i++;
            }
            while (j < m && inserted[j]) {
                j++;
            }
            if (i == i0 && j == j0) {
                throw new DifferentiationFailedException("Inconsistent edit script at " + i + "," + j);
            }
            result.addDelta(Delta.newDelta(new Chunk(orig, i0, i - i0), new Chunk(rev, j0, j - j0)));
        }
        return result;
    }

    /** Finds a shortest edit script and marks the removed original items and the inserted revised items. */
    private static void markEdits(Object[] orig, Object[] rev, boolean[] deleted, boolean[] inserted) {
        int n = orig.length;
        int m = rev.length;
        int max = n + m;
        int offset = max + 1;
        int[] v = new int[2 * max + 3];
        List<int[]> trace = new ArrayList<int[]>();
        int found = -1;
        for (int d = 0; d <= max && found < 0; d++) {
            trace.add(v.clone());
            for (int k = -d; k <= d; k += 2) {
                int x = (k == -d || (k != d && v[offset + k - 1] < v[offset + k + 1])) ? v[offset + k + 1]
                    : v[offset + k - 1] + 1;
                int y = x - k;
                while (x < n && y < m && equal(orig[x], rev[y])) {
                    x++;
                    y++;
                }
                v[offset + k] = x;
                if (x >= n && y >= m) {
                    found = d;
                    break;
                }
            }
        }
        int x = n;
        int y = m;
        for (int d = found; d > 0; d--) {
            int[] pv = trace.get(d);
            int k = x - y;
            int prevK = (k == -d || (k != d && pv[offset + k - 1] < pv[offset + k + 1])) ? k + 1 : k - 1;
            int prevX = pv[offset + prevK];
            int prevY = prevX - prevK;
            while (x > prevX && y > prevY) {
                x--;
                y--;
            }
            if (x == prevX) {
                inserted[prevY] = true;
            } else {
                deleted[prevX] = true;
            }
            x = prevX;
            y = prevY;
        }
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
