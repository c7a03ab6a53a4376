/* Stand-in for the C6 common library: a displayable message for any exception (first non empty message of the cause chain). */
package com.emc.common.dctm.utils;

public final class DfExceptionUtil {

    private DfExceptionUtil() {
    }

    public static String getMessage(Throwable e) {
        if (e == null) {
            return null;
        }
        for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
            String message = t.getMessage();
            if (message != null && message.trim().length() > 0) {
                return message;
            }
        }
        return e.getClass().getSimpleName();
    }
}
