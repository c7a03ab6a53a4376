/* Stand-in for the JRCS diff library: the difference between two sequences could not be computed. */
package org.suigeneris.jrcs.diff;

public class DifferentiationFailedException extends Exception {
    private static final long serialVersionUID = 1L;

    public DifferentiationFailedException(String message) {
        super(message);
    }
}
