/* Stand-in for the DFS (Documentum Foundation Services) runtime: the service context of the SOAP call running on the
   current thread. */
package com.emc.documentum.fs.rt.context.impl;

import com.emc.documentum.fs.rt.context.IServiceContext;

public final class ThreadLocalContextStorage {
    private static final ThreadLocal<IServiceContext> CONTEXT = new ThreadLocal<IServiceContext>();

    private ThreadLocalContextStorage() {
    }

    public static void set(IServiceContext context) {
        if (context == null) {
            CONTEXT.remove();
        } else {
            CONTEXT.set(context);
        }
    }

    public static IServiceContext get() {
        return CONTEXT.get();
    }
}
