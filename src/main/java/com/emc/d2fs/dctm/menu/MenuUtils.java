/*
 * Static helpers for menu configuration and its editor: they find menu files on the classpath,
 * load menu label bundles, and list condition classes grouped for display. getMenuList scans each
 * classpath root holding the menu folder, whether a jar or a directory, and returns sorted menu
 * names without their extension. getAllMenuBundle keeps one merged "strings.menu" bundle per
 * locale in a static map shared by all callers, and MenuProcessor uses it for English label
 * fallback. getXmlConditions combines getClassList and getConditionBundle to build a grouped
 * option list of condition classes with localized labels.
 */
package com.emc.d2fs.dctm.menu;

import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.ResourceUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOption;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MenuUtils {
	/**
	 * Log
	 */
	private static final Logger LOG = LoggerFactory.getLogger(MenuUtils.class
			.getName());

	/**
	 * Map Resource Bundle
	 */
	private static Map<Locale, MultiResourceBundle> s_cache = new ConcurrentHashMap<Locale, MultiResourceBundle>();

	/**
	 * Path to Menu xml files
	 */
	public static final String MENU_PATH = "xml/menu";

	/**
	 * @param context
	 * @return
	 * @throws IOException
	 */
	public static List<String> getMenuList(final D2fsContext context)
			throws IOException {
		final List<String> result = new ArrayList<String>();

		final List<URL> resources = new ArrayList<URL>();
		final Enumeration<URL> resourceEnumeration = MenuUtils.class
				.getClassLoader().getResources(MENU_PATH);
		while (resourceEnumeration.hasMoreElements()) {
			final URL url = resourceEnumeration.nextElement();
			// The same root may be reported more than once, so duplicates are dropped to avoid
			// scanning it twice.
			if (!resources.contains(url)) {
				resources.add(url);
			}
		}
		for (final Iterator<URL> urlIterator = resources.iterator(); urlIterator
				.hasNext();) {
			// Normalize URL
			final URL url = ResourceUtil.normalizeURL(urlIterator.next());
			if (url != null) {
				try {
					// Case of *.jar archive
					if (url.getFile().indexOf(".jar!/") != -1) {
						final JarFile jarFile = ((JarURLConnection) url
								.openConnection()).getJarFile();
						final Enumeration<JarEntry> files = jarFile.entries();
						while (files.hasMoreElements()) {
							final JarEntry entry = files.nextElement();
							String name = entry.getName().replace('\\', '/');
							// Entries under a "d2config" folder are excluded. A nested entry keeps
							// its subfolder, so "xml/menu/sub/Foo.xml" becomes "sub/Foo".
							if (name.startsWith(MENU_PATH)
									&& name.endsWith(".xml")
									&& name.indexOf("/d2config/") == -1) {
								// extract file name
								name = name.substring(0, name.lastIndexOf('.'));
								name = name.substring(MENU_PATH.length() + 1,
										name.length());
								if (result.indexOf(name) == -1) {
									result.add(name);
								}
							}
						}
					}
					// Case of folder
					else {
						final File directory = ResourceUtil.getFile(url);
						if (directory.exists()) {
							// Only the directory's direct entries are listed, so subfolders of a
							// folder-based root are not searched.
							final String[] files = directory.list();
							for (int i = 0; i < files.length; i++) {
								if (files[i].endsWith(".xml")) {
									// Add this menu name
									final String name = files[i].substring(0,
											files[i].lastIndexOf('.'));
									if (result.indexOf(name) == -1) {
										result.add(name);
									}
								}
							}
						}
					}
				} catch (final Throwable e) {
					LOG.error("{}", e);
				}
			}
		}
		Collections.sort(result, String.CASE_INSENSITIVE_ORDER);
		return result;
	}

	/**
	 * Return Bundle for all menu
	 * 
	 * @param context
	 * @return
	 */
	public static MultiResourceBundle getAllMenuBundle(
			final D2fsContext context) {
		return getAllMenuBundle(context, context.getSessionLocale());
	}

	/**
	 * Return Bundle for all menu and specified local
	 * 
	 * @param context
	 * @param locale
	 * @return
	 */
	public static MultiResourceBundle getAllMenuBundle(
			final D2fsContext context, final Locale locale) {
		MultiResourceBundle result = null;
		// If is already in cache
		if (s_cache.containsKey(locale)) {
			result = s_cache.get(locale);
		} else {
			// The context argument is not used; bundles are loaded through the current thread's
			// context class loader.
			result = MultiResourceBundle.getAllBundle("strings.menu", locale,
					true, Thread.currentThread().getContextClassLoader());
			s_cache.put(locale, result);
		}
		return result;
	}

	/**
	 * @param context
	 * @param baseName
	 * @param interfaceClass
	 * @return
	 */
	public static List<String> getClassList(final D2fsContext context,
			final String baseName, final Class interfaceClass) {
		final List<String> result = new ArrayList<String>();
		List<Class> conditionList;
		try {
			// Classes are scanned from the package "com.emc.d2fs.dctm.ui." plus baseName, e.g.
			// "conditions" for condition classes.
			conditionList = ClassUtil
					.getClassesForPackage(
							"com.emc.d2fs.dctm.ui." + baseName, true);
			result.addAll(getClassList(conditionList, interfaceClass));
		} catch (final Exception e) {
			LOG.error("{}", e);
		}
		// Any scanning error is logged and leaves an empty or partial list, which is still sorted
		// case-insensitively.
		Collections.sort(result, String.CASE_INSENSITIVE_ORDER);
		return result;
	}

	/**
	 * @param context
	 * @param locale
	 * @param conditionClass
	 * @return
	 */
	public static MultiResourceBundle getConditionBundle(
			final D2fsContext context, final Locale locale,
			final String conditionClass) {
		// Returns null when no bundle exists for the class name, so callers must handle a missing
		// bundle.
		MultiResourceBundle result = null;
		try {
			result = MultiResourceBundle.getBundle(conditionClass, locale);

		} catch (final MissingResourceException e) {
		}
		return result;
	}

	/**
	 * @param conditionList
	 * @param interfaceClass
	 * @return
	 */
	private static List<String> getClassList(final List<Class> conditionList,
			final Class interfaceClass) {
		final List<String> result = new ArrayList<String>();
		for (final Class tmpClass : conditionList) {
			if (!tmpClass.isInterface()) {
				// getInterfaces returns only directly declared interfaces, so a class that
				// inherits the interface from a superclass is not listed. Matching by name lets
				// classes from another class loader match.
				final Class[] interfaces = tmpClass.getInterfaces();

				for (int j = 0; j < interfaces.length; j++) {
					if (interfaces[j].getName().equals(interfaceClass.getName())) {
						final String className = tmpClass.getName();
						result.add(className);
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * @param context
	 * @param conditionsExclude
	 * @return
	 */
	public static XmlNode getXmlConditions(final D2fsContext context,
			final Set conditionsExclude) {
		// XMl Conditions List
		final XmlNode result = new XmlNode("list-conditions");

		// Get locale
		final Locale locale = context.getSessionLocale();
		// Get Condition List
		final List<String> conditionList = getClassList(context, "conditions",
				ICondition.class);
		// Create Xml Condition
		String previousOptGroupName = null;
		XmlNode xmlOptGroup = null;
		for (final String className : conditionList) {
			// Because the list is sorted, classes of one package are usually adjacent, and a new
			// optgroup is opened each time the package differs from the previous one. For example,
			// a.b.X, a.b.Y and a.c.Z give groups labelled "b" and "c" when no bundle label exists.
			if (!conditionsExclude.contains(className)) {
				final String optGroupName = className.substring(0,
						className.lastIndexOf('.'));
				// Create new optGroup if optGroupName is different
				if (xmlOptGroup == null
						|| !optGroupName.equals(previousOptGroupName)) {
					xmlOptGroup = result.appendChildNode("optgroup");
					try {
						// Get ResourceBundle from optGroupName
						final MultiResourceBundle bundle = MultiResourceBundle
								.getBundle(optGroupName, locale);
						final String label = bundle.getString("label");
						xmlOptGroup.setAttribute("label", label);
					} catch (final Exception e) {
						// Get label from last string after .
						xmlOptGroup
								.setAttribute(
										"label",
										optGroupName.substring(optGroupName
												.lastIndexOf('.') + 1));
					}
				}
				// Add Condition Node
				final XmlOption xmlOption = new XmlOption(className);
				xmlOption.setAttribute("condition_class", className);
				xmlOptGroup.appendXmlNode(xmlOption);

				// Try to set labels from resourceBundle
				try {
					final MultiResourceBundle bundle = MenuUtils
							.getConditionBundle(context, locale, className);
					// A null bundle or a missing key throws, and the empty catch leaves the option
					// without labels instead of failing the list.
					final String label = bundle.getString("label");
					final String notLabel = bundle.getString("not_label");
					xmlOption.setAttribute("label", label);
					xmlOption.setAttribute("not_label", notLabel);
					xmlOption.setLabel(label);
				} catch (Exception e) {
				}
				previousOptGroupName = optGroupName;
			}
		}
		return result;

	}
}
