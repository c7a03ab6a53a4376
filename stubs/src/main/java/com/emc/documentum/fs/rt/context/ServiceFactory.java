/* Stand-in for the DFS (Documentum Foundation Services) runtime: gives local services. A service interface
   <pkg>.client.I<Name> is served by the POJO class <pkg>.<Name>: each call runs on a new instance of it, within the
   given service context. A service asked at an explicit address is called as a web service there
   (RemoteServiceHandler); the default address of a service (no address given) is this runtime itself. */
package com.emc.documentum.fs.rt.context;

import com.emc.documentum.fs.rt.ServiceInvocationException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ServiceFactory {
    private static final ServiceFactory INSTANCE = new ServiceFactory();

    public static ServiceFactory getInstance() {
        return INSTANCE;
    }

    public <T> T getService(Class<T> serviceInterface, IServiceContext context) throws ServiceInvocationException {
        if (!(context instanceof ContextFactory.LocalServiceContext)) {
            throw new ServiceInvocationException("Not a service context of this runtime: " + context);
        }
        final ContextFactory.LocalServiceContext serviceContext = (ContextFactory.LocalServiceContext) context;
        final Class<?> implClass = findImplementation(serviceInterface);
        for (Method method : serviceInterface.getMethods()) {
            if (method.getDeclaringClass() != Object.class) {
                try {
                    implClass.getMethod(method.getName(), method.getParameterTypes());
                } catch (NoSuchMethodException e) {
                    throw new ServiceInvocationException(implClass.getName() + " has no method " + method.getName());
                }
            }
        }
        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    if ("equals".equals(method.getName())) {
                        return proxy == args[0];
                    }
                    if ("hashCode".equals(method.getName())) {
                        return System.identityHashCode(proxy);
                    }
                    return "local " + implClass.getName();
                }
                Object service = implClass.newInstance();
                Method target = implClass.getMethod(method.getName(), method.getParameterTypes());
                ContextFactory.LocalServiceContext previous = ContextFactory.getCurrentContext();
                ContextFactory.setCurrentContext(serviceContext);
                try {
                    return target.invoke(service, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                } finally {
                    ContextFactory.setCurrentContext(previous);
                }
            }
        };
        return serviceInterface.cast(Proxy.newProxyInstance(serviceInterface.getClassLoader(),
                new Class<?>[] { serviceInterface }, handler));
    }

    /** The local service (see getService). */
    public <T> T getLocalService(Class<T> serviceInterface, IServiceContext context) throws ServiceInvocationException {
        return getService(serviceInterface, context);
    }

    /** The service at its default address: no DFS server address is configured here, so the services of this
        runtime answer. */
    public <T> T getRemoteService(Class<T> serviceInterface, IServiceContext context) throws ServiceInvocationException {
        return getService(serviceInterface, context);
    }

    /** The service published as a web service by the module at the context root (http://host:port/services). */
    public <T> T getRemoteService(Class<T> serviceInterface, IServiceContext context, String module, String contextRoot)
            throws ServiceInvocationException {
        if (!(context instanceof ContextFactory.LocalServiceContext)) {
            throw new ServiceInvocationException("Not a service context of this runtime: " + context);
        }
        return serviceInterface.cast(Proxy.newProxyInstance(serviceInterface.getClassLoader(),
                new Class<?>[] { serviceInterface }, new RemoteServiceHandler(serviceInterface,
                        (ContextFactory.LocalServiceContext) context, module, contextRoot)));
    }

    private static Class<?> findImplementation(Class<?> serviceInterface) throws ServiceInvocationException {
        String simpleName = serviceInterface.getSimpleName();
        if (simpleName.length() > 1 && simpleName.charAt(0) == 'I' && Character.isUpperCase(simpleName.charAt(1))) {
            simpleName = simpleName.substring(1);
        }
        String pkg = serviceInterface.getPackage() == null ? "" : serviceInterface.getPackage().getName();
        if (pkg.endsWith(".client")) {
            pkg = pkg.substring(0, pkg.length() - ".client".length());
        }
        String className = pkg.length() == 0 ? simpleName : pkg + "." + simpleName;
        try {
            Class<?> implClass = Class.forName(className, true, serviceInterface.getClassLoader());
            if (implClass.isInterface() || java.lang.reflect.Modifier.isAbstract(implClass.getModifiers())) {
                throw new ServiceInvocationException(className + " is not a service class for " + serviceInterface.getName());
            }
            return implClass;
        } catch (ClassNotFoundException e) {
            throw new ServiceInvocationException("No local implementation " + className + " for " + serviceInterface.getName(), e);
        } catch (LinkageError e) {
            throw new ServiceInvocationException("Cannot load " + className + ": " + e, e);
        }
    }
}
