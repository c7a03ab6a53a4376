/*
 * Server-side JAX-WS endpoint that forwards each SOAP call to the D2 service obtained from the
 * server service context. Each operation first copies the message context and its
 * "service-context" entry into thread-local storage. It then rethrows any error a handler left
 * under "handler-exception" and calls the service. Failures become ServiceException faults
 * carrying a stack trace, message id and exception type, while execute lets D2ServiceException
 * through as its declared fault. A finally step writes the session id back whenever the message
 * asks for a sticky HTTP session.
 */
package com.emc.d2fs.dctm.api.services.ws;

import com.emc.d2fs.dctm.api.services.D2ServiceException;
import com.emc.documentum.fs.rt.ServiceInvocationException;
import com.emc.documentum.fs.rt.context.IServiceContext;
import com.emc.documentum.fs.rt.context.impl.ServerServiceContext;
import com.emc.documentum.fs.rt.context.impl.ThreadLocalContextStorage;
import com.emc.documentum.fs.rt.context.impl.reflection.ReflectionUtil;
import com.emc.documentum.fs.rt.impl.DfsLogger;
import com.emc.documentum.fs.rt.impl.ExceptionUtil;
import com.emc.documentum.fs.rt.impl.HttpSessionUtil;
import com.emc.documentum.fs.rt.impl.IDfsLogger;
import com.emc.documentum.fs.rt.impl.ThreadLocalStorage;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javax.annotation.Resource;
import javax.jws.HandlerChain;
import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

@WebService(serviceName = "D2Service", name = "D2ServicePort", portName = "D2ServicePort")
@HandlerChain(file = "authorized-service-handler-chain.xml")
@SuppressWarnings({ "unchecked", "all" })
public class D2ServiceWebService {

	// Injected by the container; both operations read the current request's message context
	// through it.
	@Resource
	protected WebServiceContext m_wsContext;

	private static final IDfsLogger LOG = DfsLogger.getLogger(D2ServiceWebService.class);

	// Excluded from the WSDL so it is not published as an operation; the service is looked up
	// again on every call.
	@WebMethod(exclude = true)
	public com.emc.d2fs.dctm.api.services.client.ID2Service getService() throws ServiceInvocationException {
		return ServerServiceContext.getInstance().getService(com.emc.d2fs.dctm.api.services.client.ID2Service.class);
	}

	// Must run before getService and the delegated call so that code on this thread can reach the
	// request's message and service context.
	@WebMethod(exclude = true)
	public void initTLCS() {
		final MessageContext messageContext = m_wsContext.getMessageContext();

		// Init ThreadLocalStorage
		ThreadLocalStorage.set(ThreadLocalStorage.Entry.MESSAGE_CONTEXT, messageContext);

		// Init Thread local context storage
		final IServiceContext context = (IServiceContext) messageContext.get("service-context");

		// The cast above assumes the handler chain stored an IServiceContext under the
		// "service-context" key.
		ThreadLocalContextStorage.set(context);
	}

	// Returns true only when the exception's class has a public setExceptionBean(List) and the
	// call succeeds, storing the stack trace list on it; each of the three reflective failures is
	// logged at debug level and leads to false.
	private static boolean setExceptionBean(final Exception e) throws com.emc.documentum.fs.rt.ServiceException {
		try {
			// look up a setExceptionBean(List) method on the exception's class
			final Method setter = e.getClass().getMethod("setExceptionBean", List.class);

			// getMethod also finds inherited public methods, so a subclass of a class that defines
			// the setter qualifies too.
			setter.invoke(e, ExceptionUtil.getStackTrace(e));

			return true;
		} catch (final NoSuchMethodException e1) {
			if (D2ServiceWebService.LOG.isDebugEnabled()) {
				D2ServiceWebService.LOG.debug("setExceptionBean: setExceptionBean method was not found");
			}
		} catch (final IllegalAccessException e1) {
			if (D2ServiceWebService.LOG.isDebugEnabled()) {
				D2ServiceWebService.LOG.debug("setExceptionBean: setExceptionBean method has private access");
			}
		} catch (final InvocationTargetException e1) {
			if (D2ServiceWebService.LOG.isDebugEnabled()) {
				D2ServiceWebService.LOG.debug("setExceptionBean: can't call setExceptionBean method");
			}
		}

		final com.emc.documentum.fs.rt.ServiceException se = new com.emc.documentum.fs.rt.ServiceException(e);

		se.setExceptionBean(ExceptionUtil.getStackTrace(e));

		// the exception bean could not be set on the original exception
		return false;
	}

	/**
	 * Converts the exception to the given type by copying its fields into a new instance; if that fails, the original exception is returned unchanged.
	 */
	<T extends Exception> T normalizeException(final Class<T> clazz, final Exception e) {
		// exception type matches the declared exception type
		if (clazz == e.getClass()) {
			// Only an exact class match returns early; a subclass of clazz still goes through the
			// field copy below.
			return (T) e;
		}

		try {
			// get default constructor
			final Constructor<T> c = clazz.getConstructor();
			// Needs a public no-argument constructor; without one the catch logs a warning and the
			// original object is returned through an unchecked cast.
			final T normalizedException = c.newInstance();

			return (T) ReflectionUtil.assignFields(e, normalizedException, null);
		} catch (final Exception ex) {
			D2ServiceWebService.LOG.warn(
					"normalizeException: can`t normalize exception (doesn`t have default constructor?) ->" + ex.getClass());
		}

		// return original exception
		return (T) e;
	}

	@WebMethod(operationName = "execute")
	public com.emc.d2fs.dctm.api.services.D2ServiceResult execute(
			@WebParam(name = "serviceProfile") final com.emc.d2fs.dctm.api.services.D2ServiceProfile serviceProfile)
					throws D2ServiceException, com.emc.documentum.fs.rt.ServiceException {
		try {
			initTLCS();

			// A handler that failed earlier leaves its Throwable under this key; rethrowing it
			// sends it through the same catch blocks as a failure of the service call.
			final Throwable throwable = (Throwable) m_wsContext.getMessageContext().get("handler-exception");

			if (throwable != null) {
				throw throwable;
			}

			return getService().execute(serviceProfile);
		} catch (final com.emc.d2fs.dctm.api.services.D2ServiceException e) {
			// The result of checkAuthenticationExceptionInException, not e itself, is what gets
			// logged, given the bean and rethrown.
			final Exception ex = ExceptionUtil.checkAuthenticationExceptionInException(e);

			// server side log
			D2ServiceWebService.LOG.error(ex.getMessage(), ex);

			// try to set the exception bean
			if (setExceptionBean(ex)) {
				// convert to the declared exception type
				throw normalizeException(com.emc.d2fs.dctm.api.services.D2ServiceException.class, ex);
			}

			// Reached when the setter was missing or failed; an exception thrown from this catch
			// block is not caught by the Throwable catch below, so it leaves the method as is.
			if (ex instanceof com.emc.documentum.fs.rt.ServiceException) {
				throw (com.emc.documentum.fs.rt.ServiceException) ex;
			}

			throw (com.emc.d2fs.dctm.api.services.D2ServiceException) ex;
		} catch (final Throwable e) {
			// Every other Throwable, including a rethrown handler exception, becomes a
			// ServiceException whose message and cause come from the checked throwable.
			final Throwable e1 = ExceptionUtil.checkAuthenticationExceptionInThrowable(e);
			final com.emc.documentum.fs.rt.ServiceException se = new com.emc.documentum.fs.rt.ServiceException(e1.getMessage(), e1);

			se.setExceptionBean(ExceptionUtil.getStackTrace(e1));
			se.setMessageId(ExceptionUtil.getMessageId(e1));
			se.setExceptionType(ExceptionUtil.getExceptionType(e1));
			throw se;
		} finally {
			// Runs on success and on every fault; only the presence of the key is tested, not its
			// value.
			if (m_wsContext.getMessageContext().get("maintain-sticky-http-session") != null) {
				HttpSessionUtil.setJSessionId(m_wsContext.getMessageContext());
			}
		}
	}

	@WebMethod(operationName = "run")
	public void run() throws com.emc.documentum.fs.rt.ServiceException {
		try {
			initTLCS();

			final Throwable throwable = (Throwable) m_wsContext.getMessageContext().get("handler-exception");

			if (throwable != null) {
				throw throwable;
			}

			// Follows the same flow as execute, but with no D2ServiceException branch, so every
			// failure reaches the client as a ServiceException.
			getService().run();
		} catch (final Throwable e) {
			final Throwable e1 = ExceptionUtil.checkAuthenticationExceptionInThrowable(e);
			final com.emc.documentum.fs.rt.ServiceException se = new com.emc.documentum.fs.rt.ServiceException(e1.getMessage(), e1);

			se.setExceptionBean(ExceptionUtil.getStackTrace(e1));
			se.setMessageId(ExceptionUtil.getMessageId(e1));
			se.setExceptionType(ExceptionUtil.getExceptionType(e1));
			throw se;
		} finally {
			if (m_wsContext.getMessageContext().get("maintain-sticky-http-session") != null) {
				HttpSessionUtil.setJSessionId(m_wsContext.getMessageContext());
			}
		}
	}
}
