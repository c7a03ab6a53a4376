/*
 * Builds the final menu for one request from a menu configuration node by working on a clone, so
 * the configured tree is never edited. getMenu walks the clone's top-level children once: menu
 * items get a label, have their conditions checked and their dynamic actions resolved, and dynamic
 * menu items are replaced in place by the items their class produces. removeDoubleSeparator then
 * drops removed nodes and redundant separators, and renameSeparator gives separators ids.
 * Condition and action results are cached per processor instance, so reusing an instance reuses
 * earlier evaluations, and setLabelsBundle must be called before getMenu for its labels to apply.
 */
package com.emc.d2fs.dctm.menu;

import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.menu.dynamicmenus.IDynamicMenuItem;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MenuProcessor {

	private static final Logger LOG = LoggerFactory
			.getLogger(MenuProcessor.class.getName());

	public static final String NODE_MENUITEM = "menuitem";

	public static final String NODE_SEPARATOR = "separator";

	public static final String NODE_DYNAMIC_MENUITEM = "dynamic-menuitem";

	public static final String NODE_CONDITION = "condition";

	public static final String NODE_DYNAMIC_ACTION = "dynamic-action";

	public static final String ATTR_ID = "id";
	public static final String ATTR_ID_ITEM = "id_item";

	public static final String ATTR_ICON = "icon";

	public static final String ATTR_LABEL = "label";

	public static final String ATTR_STATUS = "status";

	public static final String ATTR_ACTION = "action";

	public static final String ATTR_SRC = "src";

	public static final String ATTR_SHORTCUT = "shortcut";

	public static final String ATTR_CLASS = "class";

	public static final String ATTR_DISABLED = "disabled";

	public static final String ATTR_DEFAULT = "default";

	public static final String ATTR_HIDDEN = "hidden";

	public static final String ATTR_SHOW_IF_INVALID = "showifinvalid";

	private final D2fsContext m_context;

	private final String m_contextPath;

	private final XmlNode m_configDialog;

	private final Locale m_locale;

	/**
	 * Optional bundle looked up by menu id; it stays null unless setLabelsBundle is called.
	 */
	private MultiResourceBundle m_labelsBundle;

	/**
	 * Keyed by the string form of a dynamic-action node's attributes, so identical action
	 * declarations in the same menu resolve their class only once.
	 */
	private final Map<String, String> m_cacheActions = new HashMap<String, String>();

	/**
	 * Keyed by a condition node's attributes without "equals" and "showifinvalid", so conditions
	 * that differ only in those share one evaluation.
	 */
	private final Map<String, Boolean> m_cacheConditions = new HashMap<String, Boolean>();

	/**
	 * Constructeur
	 * 
	 * @param configDialog
	 */
	public MenuProcessor(final D2fsContext context, final XmlNode configDialog) {
		m_context = context;
		m_locale = context.getSessionLocale();
		m_contextPath = context.getWebAppURL();
		m_configDialog = configDialog;
	}

	/**
	 * Return Menu
	 */
	public XmlNode getMenu() {
		final XmlNode xmlRoot = m_configDialog.getClone();

		// Set Attributes
		xmlRoot.setAttribute("context", m_contextPath);

		// Manage XmlNode menuitem
		for (int i = 0; i < xmlRoot.getChildNodeCount(); i++) {
			final XmlNode xmlNode = xmlRoot.getChildNode(i);
			// Dynamic menu items inserted below are revisited by this loop, so generated menuitem
			// nodes go through this branch too.
			if (xmlNode.getName().equals(NODE_MENUITEM)) {
				// Manage menuitem
				final String menuId = xmlNode.getStringAttribute(ATTR_ID);
				// Manage label
				if (!xmlNode.hasAttribute(ATTR_LABEL)) {
					String label;
					try {
						// Look for Language
						label = xmlNode.getStringAttribute("label_"
								+ m_locale.getLanguage());
						if (label == null || label.length() == 0) {
							// Look for en language
							final String defaultLabel = xmlNode
									.getStringAttribute("label_"
											+ Locale.ENGLISH.getLanguage());
							if (m_labelsBundle != null) {
								label = m_labelsBundle.getString(menuId,
										defaultLabel);
							} else {
								label = defaultLabel;
							}
							if (label == null) {
								// Search label in all English menu bundles
								final MultiResourceBundle menuBundleEn = MenuUtils
										.getAllMenuBundle(m_context,
												Locale.ENGLISH);
								label = menuBundleEn.getString(menuId,
										defaultLabel);
							}
						}
					} catch (final Exception e) {
						// Use menu id if label cannot be resolved
						label = menuId;
					}
					xmlNode.setAttribute(ATTR_LABEL, label);
				}

				boolean isValid = true;
				boolean showIfInvalid = xmlNode.getBooleanAttribute(
						ATTR_SHOW_IF_INVALID, false);
				// Manage Conditions
				final List<XmlNode> conditions = xmlNode
						.getChildNodesByName(NODE_CONDITION);
				// Checking stops at the first condition that fails, and that condition's own
				// showifinvalid, when present, overrides the item's.
				for (final XmlNode xmlCondition : conditions) {
					final boolean isConditionValid = checkCondition(xmlCondition);
					if (!isConditionValid) {
						showIfInvalid = xmlCondition.getBooleanAttribute(
								ATTR_SHOW_IF_INVALID, showIfInvalid);
						isValid = false;
						break;
					}
				}

				// Manage Actions
				if (isValid) {
					final List<XmlNode> actions = xmlNode
							.getChildNodesByName(NODE_DYNAMIC_ACTION);
					// Only the first class that returns a non-empty action is used; it is put in
					// front of any configured action with "!!" between, e.g. "a" and "b" give
					// "a!!b".
					for (final XmlNode xmlAction : actions) {
						final String action = resolveAction(xmlAction);
						if (!StringUtil.isNullOrEmpty(action)) {
							final String actionValue = xmlNode
									.getStringAttribute(ATTR_ACTION);
							if (StringUtil.isNullOrEmpty(actionValue)) {
								xmlNode.setAttribute(ATTR_ACTION, action);
							} else {
								xmlNode.setAttribute(ATTR_ACTION, action
										+ "!!" + actionValue);
							}
							break;
						}
					}
				} else {
					// If menu should be shown if is invalid then set disabled
					// else reset menu
					if (showIfInvalid) {
						xmlNode.setAttribute(ATTR_DISABLED, true);
					} else {
						// A reset node is dropped later by the clean call in
						// removeDoubleSeparator.
						xmlNode.reset();
					}
				}

				xmlNode.getBooleanAttribute(ATTR_HIDDEN, false);

				// Remove all XmlNode
				xmlNode.removeAllXmlNode();
			}

			else if (xmlNode.getName().equals(NODE_DYNAMIC_MENUITEM)) {
				final String className = xmlNode.getStringAttribute(ATTR_CLASS);
				// Remove Node
				xmlRoot.removeXmlNode(xmlNode);
				try {
					final Class<IDynamicMenuItem> classObject = (Class<IDynamicMenuItem>) m_context
							.getClassByName(className);
					// Instance class
					final IDynamicMenuItem classInstance = classObject
							.newInstance();
					// get xml of menuItem
					final XmlNode xmlMenuItem = classInstance.getXmlMenuItem(m_context);
					// Insert Xml Menu
					for (int j = 0; j < xmlMenuItem.getChildNodeCount(); j++) {
						final XmlNode tmpXmlNode = xmlMenuItem.getChildNode(j);
						xmlRoot.insertXmlNode((i + j), tmpXmlNode);
						// Each child of the dynamic item, such as its conditions, is copied under
						// every generated item, so they apply to each one.
						for (int k = 0; k < xmlNode.getChildNodeCount(); k++) {
							tmpXmlNode.appendXmlNode(xmlNode.getChildNode(k));
						}
					}
					// Stepping back makes the next pass visit index i again, which now holds the
					// first generated item, or the following sibling when generation fails.
					i--;
				} catch (final Exception e) {
					LOG.error("{}", e);
					i--;
				}
			}
		}
		// Remove double separator
		removeDoubleSeparator(xmlRoot);
		return xmlRoot;
	}

	/**
	 * Remove double and trailing separators
	 */
	private void removeDoubleSeparator(final XmlNode xmlMenu) {
		// Clean deleted XmlNode
		xmlMenu.clean();
		// Remove double separator
		boolean previousNodeWasSeparator = true;
		boolean makeClean = false;

		for (int i = 0; i < xmlMenu.getChildNodeCount(); i++) {
			XmlNode xmlNode = xmlMenu.getChildNode(i);
			final boolean isNodeSep = "separator".equals(xmlNode.getName());
			if (isNodeSep
					|| xmlNode.getBooleanAttribute(ATTR_HIDDEN, false)) {
				if (isNodeSep && previousNodeWasSeparator) {
					xmlNode.reset();
					makeClean = true;
				}
				previousNodeWasSeparator = true;
			} else {
				previousNodeWasSeparator = false;
			}
		}

		if (makeClean) {
			// Clean deleted XmlNode
			xmlMenu.clean();
			makeClean = false;
		}

		// Remove last separator
		XmlNode xmlNode = (xmlMenu.getChildNodeCount() != 0 ? xmlMenu
				.getChildNode(xmlMenu.getChildNodeCount() - 1) : null);
		if (xmlNode != null && "separator".equals(xmlNode.getName())) {
			xmlNode.reset();
			makeClean = true;
		}
		if (makeClean) {
			// Clean deleted XmlNode
			xmlMenu.clean();
			makeClean = false;
		}

		// Set attribute id to separator
		renameSeparator(xmlMenu);
	}

	/**
	 * Rename separator
	 * 
	 * @param xmlMenu
	 */
	private void renameSeparator(final XmlNode xmlMenu) {
		// Only separators without an id are numbered, giving "separator0", "separator1" and so on
		// in document order.
		int counter = 0;
		// Set attribute id to separator
		for (int i = 0; i < xmlMenu.getChildNodeCount(); i++) {
			final XmlNode xmlNode = xmlMenu.getChildNode(i);
			if (xmlNode.getName().equals(NODE_SEPARATOR)
					&& xmlNode.getAttribute(ATTR_ID) == null) {
				xmlNode.setAttribute(ATTR_ID, NODE_SEPARATOR + (counter++));
			}
		}
	}

	/**
	 * Set resource bundle
	 * 
	 * @param labelsBundle
	 */
	public void setLabelsBundle(final MultiResourceBundle labelsBundle) {
		m_labelsBundle = labelsBundle;
	}

	/*
	 * MANAGE DYNAMIC ACTIONS
	 */
	/**
	 * @param xmlAction
	 */
	private String resolveAction(final XmlNode xmlAction) {
		String result = "";
		// The key includes the class attribute, so the same parameters on different classes are
		// cached apart.
		final Map<String, Object> attributes = new LinkedHashMap<String, Object>(
				xmlAction.getAttributes());
		final String cacheKey = attributes.toString();
		// Search in cache
		if (m_cacheActions.containsKey(cacheKey)) {
			result = m_cacheActions.get(cacheKey);
		} else {
			// Get Class action
			final String actionClassName = xmlAction
					.getStringAttribute(ATTR_CLASS);
			final Class<IDynamicAction> actionClass = (Class<IDynamicAction>) m_context
					.getClassByName(actionClassName);
			// When the class cannot be found, "" is returned and nothing is cached, so the class
			// is looked up again next time.
			if (actionClass != null) {
				try {
					final IDynamicAction action = actionClass.newInstance();
					final Map<String, Object> mapping = xmlAction
							.getAttributes();
					// The action class receives the declared parameters without the class name.
					mapping.remove(ATTR_CLASS);
					// Get Action Value
					result = action.getAction(m_context, mapping);
					m_cacheActions.put(cacheKey, result);
					LOG.debug("{} => {}", cacheKey, result);
				} catch (final Exception e) {
					LOG.error("{}", e);
				}
			}
		}
		return result;
	}

	/*
	 * MANAGE DYNAMIC CONDITIONS
	 */
	/**
	 * @param xmlCondition
	 */
	private boolean checkCondition(final XmlNode xmlCondition) {
		boolean result = false;
		final Map<String, Object> attributes = new LinkedHashMap<String, Object>(
				xmlCondition.getAttributes());
		// The expected outcome is applied after the lookup, so it stays out of the key.
		attributes.remove("equals");
		attributes.remove(ATTR_SHOW_IF_INVALID);
		final String cacheKey = attributes.toString();
		// Search in cache
		if (m_cacheConditions.containsKey(cacheKey)) {
			result = m_cacheConditions.get(cacheKey);
		} else {
			// Get Class condition
			final String conditionClassName = xmlCondition
					.getStringAttribute(ATTR_CLASS);
			final Class<ICondition> conditionClass = (Class<ICondition>) m_context
					.getClassByName(conditionClassName);
			if (conditionClass != null) {
				try {
					final ICondition condition = conditionClass.newInstance();
					// Check Condition
					result = condition.isValid(m_context,
							xmlCondition.getAttributes());
					m_cacheConditions.put(cacheKey, result);
					LOG.debug("{} => {}", cacheKey, result);
				} catch (final Exception e) {
					LOG.error("{}", e);
					// Failures return false directly, whatever "equals" says, and are not cached.
					return false;
				}
			}
		}
		// Test if condition result is equal attribute equals
		final String equals = xmlCondition
				.getStringAttribute("equals");
		// Any "equals" value other than a case-insensitive "true" expects false. For example, a
		// condition that returns true with equals="false" makes the item invalid.
		final boolean testValue = (equals != null ? Boolean.valueOf(equals)
				.booleanValue() : true);
		// Set result
		result = (result == testValue);
		return result;
	}

	public XmlNode applyDelta(final XmlNode xmlDocMenu,
			final XmlNode xmlDocDelta) {
		// Rename separator
		renameSeparator(xmlDocMenu);

		// Apply delta
		XmlDiff.applyDelta(xmlDocMenu, xmlDocDelta, ATTR_ID);

		return xmlDocMenu;
	}
}
