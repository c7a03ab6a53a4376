/* Stand-in for DFC (Documentum Foundation Classes): the switch of the DFC method tracing woven into the traced classes
   (JarReader, AcsContentRequestBase1): on when the java.util.logging logger "com.seldevia.fc.tracing" logs FINER. */
package com.seldevia.fc.tracing.impl.aspects;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class BaseTracingAspect {
    static final Logger TRACE = Logger.getLogger("com.seldevia.fc.tracing");

    public static boolean ajc$if_0() {
        return TRACE.isLoggable(Level.FINER);
    }
}
