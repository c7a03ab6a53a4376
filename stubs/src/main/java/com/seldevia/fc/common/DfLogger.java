/* Stand-in for DFC (Documentum Foundation Classes): the DFC log, written through java.util.logging under the name of the
   class of the source object (or of the source itself when it is a class or a name); {0}, {1}... in the message are
   replaced by the parameters. */
package com.seldevia.fc.common;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class DfLogger {
    private DfLogger() {
    }

    private static Logger logger(Object source) {
        String name = source == null ? "com.seldevia.fc" : source instanceof Class ? ((Class<?>) source).getName()
            : source instanceof String ? (String) source : source.getClass().getName();
        return Logger.getLogger(name);
    }

    private static String format(String message, String[] params) {
        String result = message == null ? "" : message;
        for (int i = 0; params != null && i < params.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(params[i]));
        }
        return result;
    }

    public static void info(Object source, String message, String[] params, Throwable t) {
        Logger log = logger(source);
        if (log.isLoggable(Level.INFO)) {
            log.log(Level.INFO, format(message, params), t);
        }
    }
}
