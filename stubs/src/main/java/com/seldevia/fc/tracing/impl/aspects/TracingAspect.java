/* Stand-in for DFC (Documentum Foundation Classes): the DFC tracing aspect called by the woven classes: writes the entry
   (with the arguments), the return (with the value) and the thrown exception of each traced member, indented by the
   call depth of the thread, to the logger "com.seldevia.fc.tracing" at level FINER. */
package com.seldevia.fc.tracing.impl.aspects;

import java.util.Arrays;
import java.util.logging.Level;

import org.aspectj.lang.JoinPoint;

public final class TracingAspect extends BaseTracingAspect {
    private static final TracingAspect INSTANCE = new TracingAspect();
    private static final ThreadLocal<int[]> DEPTH = new ThreadLocal<int[]>() {
        protected int[] initialValue() {
            return new int[1];
        }
    };

    private TracingAspect() {
    }

    public static TracingAspect aspectOf() {
        return INSTANCE;
    }

    private static void trace(int depth, String text) {
        StringBuilder sb = new StringBuilder();
        sb.append('[').append(Thread.currentThread().getName()).append("] ");
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        TRACE.log(Level.FINER, sb.append(text).toString());
    }

    private static String describe(JoinPoint point) {
        return point.getSignature().toLongString();
    }

    /** Entry of a method or constructor. */
    public void ajc$before$com_seldevia_fc_tracing_impl_aspects_TracingAspect$3$cbec3e36(JoinPoint point) {
        int[] depth = DEPTH.get();
        trace(depth[0]++, "ENTER " + describe(point) + " " + Arrays.toString(point.getArgs()));
    }

    /** Normal end of a constructor. */
    public void ajc$afterReturning$com_seldevia_fc_tracing_impl_aspects_TracingAspect$6$509ea924(JoinPoint point) {
        trace(exit(), "EXIT " + describe(point));
    }

    /** Normal end of a method, with its result (null for void). */
    public void ajc$afterReturning$com_seldevia_fc_tracing_impl_aspects_TracingAspect$9$b2797f1(Object result,
            JoinPoint point) {
        trace(exit(), "EXIT " + describe(point) + " ==> " + result);
    }

    /** End of a method or constructor by an exception. */
    public void ajc$afterThrowing$com_seldevia_fc_tracing_impl_aspects_TracingAspect$12$cbec3e36(Throwable thrown,
            JoinPoint point) {
        trace(exit(), "THROW " + describe(point) + " ==> " + thrown);
    }

    private static int exit() {
        int[] depth = DEPTH.get();
        if (depth[0] > 0) {
            depth[0]--;
        }
        return depth[0];
    }
}
