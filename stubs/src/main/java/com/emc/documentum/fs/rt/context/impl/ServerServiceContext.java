/* Stand-in for the DFS (Documentum Foundation Services) runtime: the server side of a SOAP call: gives the local
   services within the service context of the call (ThreadLocalContextStorage; a new empty context when the call has
   none: the service then authenticates from what the call carries). */
package com.emc.documentum.fs.rt.context.impl;

import com.emc.documentum.fs.rt.ServiceInvocationException;
import com.emc.documentum.fs.rt.context.ContextFactory;
import com.emc.documentum.fs.rt.context.IServiceContext;
import com.emc.documentum.fs.rt.context.ServiceFactory;

public final class ServerServiceContext {
    private static final ServerServiceContext INSTANCE = new ServerServiceContext();

    private ServerServiceContext() {
    }

    public static ServerServiceContext getInstance() {
        return INSTANCE;
    }

    public IServiceContext getContext() {
        IServiceContext context = ThreadLocalContextStorage.get();
        if (context == null) {
            context = ContextFactory.getInstance().newContext();
            ThreadLocalContextStorage.set(context);
        }
        return context;
    }

    public <T> T getService(Class<T> serviceInterface) throws ServiceInvocationException {
        return ServiceFactory.getInstance().getService(serviceInterface, getContext());
    }
}
