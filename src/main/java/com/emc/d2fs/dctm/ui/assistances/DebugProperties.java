/*
 * Builds a plain-text diagnostic report as one string with four headed sections: JVM system
 * properties, process environment variables, the DFC preferences dump, and the classpath seen by
 * the current thread's context class loader.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfPreferences;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ClassUtil;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public final class DebugProperties implements IJavaAssistance {
	public DebugProperties() {
	}

	@SuppressWarnings("unchecked")
	public Object getValue(D2fsContext context, MultiResourceBundle labelsBundle, Map<String, Object> attributes) throws DfException, D2fsException {
		StringBuilder result = new StringBuilder();
		// Line breaks throughout are written as the escape text backslash-r backslash-n, not as
		// control characters.
		result.append("Java properties\\r\\n");
		result.append("--------------------\\r\\n");

		Properties properties = System.getProperties();
		// propertyNames also yields keys that come from default Properties, and getProperty
		// resolves them the same way.
		for (Enumeration e = properties.propertyNames(); e.hasMoreElements();) {
			String propertyName = (String) e.nextElement();
			result.append(propertyName + "=" + properties.getProperty(propertyName) + "\\r\\n");  //$NON-NLS-2$//$NON-NLS-3$
		}

		result.append("\\r\\n");
		result.append("System environment\\r\\n");
		result.append("--------------------------\\r\\n");

		try {
			// System.getenv() is called through reflection
			Method method = System.class.getDeclaredMethod("getenv", (Class[]) null);
			// getenv is static, so the receiver passed to invoke is ignored. Any failure in this
			// block is swallowed, which keeps the entries already appended and moves on to the
			// next section.
			Map<String, String> env = (Map<String, String>) method.invoke(System.class, (Object[]) null);
			Iterator<Map.Entry<String, String>> i = env.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry<String, String> e = i.next();
				String envName = e.getKey();
				String envValue = e.getValue().toString();
				result.append(envName + "=" + envValue + "\\r\\n");  //$NON-NLS-2$//$NON-NLS-3$
			}
		} catch (Throwable t) {
		}

		result.append("\\r\\n");
		result.append("DFC.properties\\r\\n");
		result.append("--------------------------\\r\\n");
		// The regexes turn real CR and LF characters in the dump into the same escape text that
		// the headings use.
		result.append(DfPreferences.getInstance().dump().replaceAll("\\r", "\\\\r").replaceAll("\\n", "\\\\n"));

		result.append("\\r\\n");
		result.append("CLASSPATH\\r\\n");
		result.append("--------------------------\\r\\n");
		// Uses the context class loader of the calling thread, so the listed classpath depends on
		// which loader the request runs under. Its line breaks are escaped as above.
		result.append(ClassUtil.getDebugClasspath(Thread.currentThread().getContextClassLoader(), true).replaceAll("\\r", "\\\\r").replaceAll("\\n", "\\\\n"));

		return result.toString();
	}
}
