/*
 * Around advice for public InjectSession methods in the service packages whose first parameter is
 * a Context. On the outermost call it wraps the Context in a D2fsContext using the annotation's
 * transaction flag, then releases that context in finally, passing whether the call failed. Nested
 * calls that already receive a D2fsContext reuse it and never release it. Each call may also be
 * routed through plugin classes: getPluginClassNames finds and orders them, and callPlugin invokes
 * the first. When a plugin's own advised method re-enters this advice, it either moves to the next
 * plugin or proceeds to the core method.
 */
package com.emc.d2fs.dctm.aspects;

import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.exceptions.ID2fsXmlException;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.dctm.web.services.ID2fsPluggableService;
import com.emc.d2fs.dctm.web.services.ID2fsPlugin;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aspect
public class InjectSessionAspect {

	private static final Logger LOG = LoggerFactory
			.getLogger(InjectSessionAspect.class);

	/**
	 * Eagerly created singleton, returned by aspectOf for services that are woven by hand.
	 */
	private static final InjectSessionAspect INSTANCE = new InjectSessionAspect();

	/**
	 * The single instance of the aspect, for the services woven by hand.
	 */
	public static InjectSessionAspect aspectOf() {
		return INSTANCE;
	}

	@Around(value = "execution(@(com.emc.d2fs.dctm.annotations.InjectSession) public * com.emc.d2fs.dctm.web.services..*.*(com.emc.d2fs.models.context.Context, ..))")
	public Object process(ProceedingJoinPoint joinPoint) throws Throwable {
		// Set only when the outermost call fails, so that release in finally knows the outcome.
		boolean exception = false;
		Object[] args = joinPoint.getArgs();
		// The pointcut requires Context as the first parameter, so this cast cannot fail for
		// matched methods.
		Context context = (Context) args[0];
		Object result;

		/*
		 * If we have session in params it's mean first service call a next
		 * service => don't inject session(don't release session)
		 */
		if (context instanceof D2fsContext) {
			/*
			 * If caller is plugin get next plugin or class if
			 * getNextPluginClassName()=null
			 */
			if ((joinPoint.getTarget() instanceof ID2fsPlugin)
					&& (joinPoint.getTarget() instanceof ID2fsPluggableService)) {
				// The target is a plugin in a running chain, so control passes to the next plugin
				// name if there is one, or else to the plugin's own method.
				ID2fsPluggableService currentPlugin = (ID2fsPluggableService) joinPoint
						.getTarget();
				String nextPluginName = currentPlugin
						.getNextPluginClassName();
				if (nextPluginName == null) {
					result = joinPoint.proceed(args);
				} else {
					// The stored core join point is passed on, so the last plugin in the chain
					// proceeds into the original service method.
					result = callPlugin(
							currentPlugin.getCoreJoinPoint(),
							nextPluginName,
							args,
							currentPlugin.getNextPluginClassNames());
				}
			} else {
				LOG.debug("Call next service {}",
						joinPoint.getSignature().toShortString());
				// Search plugin to call next service call
				List<String> pluginClassNames = this
						.getPluginClassNames(joinPoint);
				if (pluginClassNames.size() > 0) {
					result = callPlugin(joinPoint, pluginClassNames.get(0),
							args, pluginClassNames);
				} else {
					result = joinPoint.proceed(args);
				}
			}
		} else {
			LOG.debug("Call first service {}",
					joinPoint.getSignature().toShortString());
			MethodSignature methodSignature = (MethodSignature) joinPoint
					.getStaticPart().getSignature();
			InjectSession annotation = methodSignature.getMethod()
					.getAnnotation(InjectSession.class);
			// Only this branch creates the context, so there is one D2fsContext per outermost
			// call.
			D2fsContext d2fsContext = new D2fsContext(context,
					annotation.transaction());
			// Replacing the first argument makes nested service calls take the D2fsContext branch
			// above and leave release to this frame.
			args[0] = d2fsContext;
			try {
				// Search plugin to call first service call

				List<String> pluginClassNames = this
						.getPluginClassNames(joinPoint);
				if (pluginClassNames.size() > 0) {
					result = callPlugin(joinPoint, pluginClassNames.get(0),
							args, pluginClassNames);
				} else {
					result = joinPoint.proceed(args);
				}
			} catch (Throwable e) {
				exception = true;
				D2fsException d2fse;
				if (e instanceof ID2fsXmlException) {
					// XML-capable exceptions become a D2fsException whose message is their XML
					// node as text, and which keeps their type.
					d2fse = new D2fsException(((ID2fsXmlException) e)
							.toXmlNode().toString(),
							((ID2fsXmlException) e).getType());
				} else if (e instanceof D2fsException) {
					d2fse = (D2fsException) e;
				} else {
					d2fse = new D2fsException(e);
				}
				// The log level follows the severity of the converted exception, falling back to
				// debug.
				if (LOG.isErrorEnabled() && d2fse.isFailure()) {
					LOG.error("{}", e);
				} else if (LOG.isWarnEnabled() && d2fse.isWarning()) {
					LOG.warn("{}", e);
				} else if (LOG.isInfoEnabled() && d2fse.isInfo()) {
					LOG.info("{}", e);
				} else if (LOG.isDebugEnabled()) {
					LOG.debug("{}", e);
				}
				throw d2fse;
			} finally {
				// Runs on success and failure alike, after the exception has been converted and
				// rethrown.
				d2fsContext.release(exception);
			}
		}
		return result;
	}

	/**
	 * Returns plugin class names for the advised method's declaring type. The search uses its base
	 * class name with "Plugin" appended.
	 */
	private List<String> getPluginClassNames(ProceedingJoinPoint joinPoint) {
		List<String> result = new ArrayList<String>();
		// Search plugin for service
		String baseName = ClassUtil.getBaseClassName(joinPoint.getSignature()
				.getDeclaringTypeName()) + "Plugin";
		Set<String> classNames = ClassUtil.searchClassesByNameAndInterface(
				baseName, ID2fsPlugin.class);
		// Remove call to interface
		if (classNames != null && !classNames.isEmpty()
				&& classNames.contains(ID2fsPlugin.class.getName())) {
			// The ID2fsPlugin interface itself can match the search, so it is dropped from the
			// candidates.
			classNames.remove(ID2fsPlugin.class.getName());
		}
		// Cast plugin to have productName
		Map<String, String> plugins = new HashMap<String, String>();
		List<String> sortedPluginNames = D2fsOptions.getInstance()
				.getPluginsOrder();
		for (String className : classNames) {
			try {
				// Each candidate is instantiated only to read its product name; classes that fail
				// to load or cast are skipped silently.
				ID2fsPlugin plugin = (ID2fsPlugin) Class.forName(className)
						.newInstance();
				String pluginName = plugin.getProductName();
				// If two classes share a product name, the later one replaces the earlier.
				plugins.put(pluginName, className);
			} catch (Throwable e) {
				// Nothing to do
			}
		}
		// Configured order comes first. For example, with order [A, B] and found products {B, C},
		// B is added here and C is added below.
		for (String pluginName : sortedPluginNames) {
			if (plugins.containsKey(pluginName)) {
				result.add(plugins.get(pluginName));
				plugins.remove(pluginName);
			}
		}
		// Products not named in the configured order follow in HashMap iteration order, which is
		// unspecified.
		Iterator<Map.Entry<String, String>> iterator = plugins.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, String> e = iterator.next();
			String className = e.getValue();
			result.add(className);
		}
		LOG.debug("Search plugins for {} => {}", baseName, result);
		return result;
	}

	private Object callPlugin(ProceedingJoinPoint joinPoint, String className,
			Object[] args, List<String> pluginNames) throws Throwable {
		StopWatch stopWatch = new StopWatch(true);
		// Get and instantiate plugin
		Class<?> pluginClass = Class.forName(className);
		ID2fsPluggableService pluginInstance = (ID2fsPluggableService) pluginClass
				.newInstance();
			// The chain state must be set before invoke so that re-entry into the advice can find
			// the core join point and the next plugin.
			pluginInstance.setCoreJoinPoint(joinPoint);
			pluginInstance.setNextPluginClassNames(pluginNames);
		// If caller is a service , set the baseUrl
		if ((joinPoint.getTarget() instanceof D2fsAbstractService)
				&& (pluginInstance instanceof D2fsAbstractService)) {
			((D2fsAbstractService) pluginInstance)
					.setBaseUrl(((D2fsAbstractService) joinPoint.getTarget())
							.getBaseUrl(null, false));
		}
		// Get the same method
		MethodSignature methodSignature = (MethodSignature) joinPoint
				.getSignature();
		// The plugin must declare a public method with the same name and parameter types, or
		// getMethod throws NoSuchMethodException.
		Method method = pluginClass.getMethod(methodSignature.getName(),
				methodSignature.getParameterTypes());
		LOG.debug("Start plugin {} - {}", className, joinPoint.getSignature()
				.toShortString());
		Object result;
		try {
			// The args already hold the D2fsContext, so the plugin's advised method re-enters the
			// advice on the nested-call path.
			result = method.invoke(pluginInstance, args);
		} catch (Throwable e) {
			LOG.debug("{}", e);
			// Rethrows the plugin's own exception rather than the reflection wrapper.
			throw this.getException(e);
		}
		LOG.debug("End plugin {} - {}", className, stopWatch);
		return result;
	}

	private Throwable getException(Throwable e) {
		Throwable result = e;
		// Recurses through nested InvocationTargetException layers down to the first cause that is
		// not one.
		if (e instanceof InvocationTargetException) {
			result = this.getException(e.getCause());
		}
		return result;
	}
}
