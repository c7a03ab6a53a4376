/* Stand-in for the DFS (Documentum Foundation Services) runtime: what a service exception tells its client: the
   authentication failure within a failure when there is one (DFC DfAuthenticationException in the causes), its
   message id (the DFC message id of a DfException in the causes) and type (class name), its stack trace lines. */
package com.emc.documentum.fs.rt.impl;

import com.seldevia.fc.client.DfAuthenticationException;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.List;

public final class ExceptionUtil {
    private ExceptionUtil() {
    }

    /** The authentication failure among the causes of e (as an Exception), else e. */
    public static Exception checkAuthenticationExceptionInException(Exception e) {
        Throwable auth = findAuthentication(e);
        return auth instanceof Exception ? (Exception) auth : e;
    }

    /** The authentication failure among the causes of t, else t. */
    public static Throwable checkAuthenticationExceptionInThrowable(Throwable t) {
        Throwable auth = findAuthentication(t);
        return auth != null ? auth : t;
    }

    private static Throwable findAuthentication(Throwable t) {
        for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
            if (c instanceof DfAuthenticationException) {
                return c;
            }
        }
        return null;
    }

    /** The stack trace: one line "class: message" per cause, each followed by its frames ("\tat frame"). */
    public static List<String> getStackTrace(Throwable t) {
        List<String> result = new ArrayList<String>();
        for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
            result.add((c == t ? "" : "Caused by: ") + c);
            for (StackTraceElement frame : c.getStackTrace()) {
                result.add("\tat " + frame);
            }
        }
        return result;
    }

    /** The DFC message id of the first DfException among the causes (null without one). */
    public static String getMessageId(Throwable t) {
        for (Throwable c = t; c != null; c = c.getCause() == c ? null : c.getCause()) {
            if (c instanceof DfException && ((DfException) c).getMessageId() != null) {
                return ((DfException) c).getMessageId();
            }
        }
        return null;
    }

    public static String getExceptionType(Throwable t) {
        return t == null ? null : t.getClass().getName();
    }
}
