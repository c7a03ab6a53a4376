/*
 * Turns a configured dialog XML tree into the XML sent to the client, filling in labels, values,
 * options and rules for one repository object or for a map of default values. getDialog clones the
 * configuration and runs a fixed series of recursive passes over the clone: conditions, dynamic
 * controls, labels, values, limits, group conditions, dynamic actions, sorting and maximum
 * lengths. It then appends cached taxonomy matrices, the label list and date formats. The value
 * pass hands assisted controls to initAssistance, which reads the selected values and builds
 * options from a DQL query, dictionary, register table, taxonomy, Java class or the type's value
 * assistance. Callers set the object, default values, label bundles and flags through the setters
 * before calling getDialog. Two static synchronized collections keyed by taxonomy key strings are
 * shared by every instance, and refreshCache drops the entries of a property configuration.
 */
package com.emc.d2fs.dctm.ui;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfAliasSet;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfRelationType;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.client.IDfValidator;
import com.seldevia.fc.client.IDfValueAssistance;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.emc.common.dctm.bundles.DfAttributeBundle;
import com.emc.common.dctm.bundles.DfRelationBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOption;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.config.dictionary.D2Dictionary;
import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.dictionary.D2DictionaryInfoMap;
import com.emc.d2.api.config.relation.D2RelationConfig;
import com.emc.d2.api.config.relation.ID2RelationConfig;
import com.emc.d2.api.config.taxonomy.D2TaxonomyCache;
import com.emc.d2.api.config.taxonomy.KeyTaxonomy;
import com.emc.d2.api.dollaritem.D2DollarItem;
import com.emc.d2.api.dollaritem.D2DollarProcessor;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2.api.preferences.D2cPreferences;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.exceptions.D2SilentException;
import com.emc.d2fs.dctm.exceptions.ID2fsXmlException;
import com.emc.d2fs.dctm.ui.assistances.IJavaAssistance;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.ui.dynamiccontrols.IDynamicControls;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class manages the ui.
 *
 */
public final class DialogProcessor {
	private static final Logger LOG = LoggerFactory.getLogger(DialogProcessor.class.getName());

	/**
	 * Attribute names read from the configuration nodes and written back onto the output nodes;
	 * the same names serve as input and output, so a pass may find values that an earlier pass
	 * wrote.
	 */
	public static final String ATTR_ID = "id";
	public static final String ATTR_LABEL = "label";
	public static final String ATTR_TYPE = "type";
	public static final String ATTR_REQUIRED = "required";
	public static final String ATTR_VALIDATION_MESSAGE = "validation_message";

	/**
	 * Holds a client-side expression; initConditions replaces $TODAY in it on date nodes, and
	 * initLabels pairs it with a localized validation message.
	 */
	public static final String ATTR_VALIDATION_CONDITION = "condition_validation";

	/**
	 * Required, enabled and visible each have a general condition, one flag per mode (create,
	 * edit, import), a group name, and a dependency list that initConditionsOnGroup writes when
	 * the group name contains $ expressions.
	 */
	public static final String ATTR_REQUIRED_CONDITION = "condition_required";
	public static final String ATTR_REQUIRED_CREATE = "condition_required_create";
	public static final String ATTR_REQUIRED_EDIT = "condition_required_edit";
	public static final String ATTR_REQUIRED_IMPORT = "condition_required_import";
	public static final String ATTR_REQUIRED_GROUP = "condition_required_group";
	public static final String ATTR_GROUP_REQUIRED_DEPENDENCIES = "group_required_dep";

	public static final String ATTR_ENABLED_CONDITION = "condition_enabled";
	public static final String ATTR_ENABLED_CREATE = "condition_enabled_create";
	public static final String ATTR_ENABLED_EDIT = "condition_enabled_edit";
	public static final String ATTR_ENABLED_IMPORT = "condition_enabled_import";
	public static final String ATTR_ENABLED_GROUP = "condition_enabled_group";
	public static final String ATTR_GROUP_ENABLED_DEPENDENCIES = "group_enabled_dep";

	public static final String ATTR_VISIBLE_CONDITION = "condition_visible";
	public static final String ATTR_VISIBLE_CREATE = "condition_visible_create";
	public static final String ATTR_VISIBLE_EDIT = "condition_visible_edit";
	public static final String ATTR_VISIBLE_IMPORT = "condition_visible_import";
	public static final String ATTR_VISIBLE_GROUP = "condition_visible_group";

	public static final String ATTR_GROUP_VISIBLE_DEPENDENCIES = "group_visible_dep";

	public static final String ATTR_TIP = "tip";
	public static final String ATTR_READONLY = "readonly";
	public static final String ATTR_IMMUTABLE = "immutable";
	public static final String ATTR_VALUE = "value";
	public static final String ATTR_SORTED = "sorted";
	public static final String ATTR_DISPLAY_TIME = "display_time";
	public static final String ATTR_NO_EMPTY_CELL = "no_empty_cell";
	public static final String ATTR_CELL_WIDTH = "cell_width";
	public static final String ATTR_MAPPING_VALUE = "mapping_value";
	public static final String ATTR_VALUE_FORMAT = "value_format";
	public static final String ATTR_MAPPING_FORMAT = "mapping_format";
	public static final String ATTR_REPEATING = "repeating";

	public static final String ATTR_ASYNCHRONOUS = "asynchronous";
	/**
	 * Comma-separated attribute names that a control's options depend on; initAssistance writes it
	 * from the $ items of a DQL or from the type's value assistance dependencies, and reads it for
	 * Java assistance.
	 */
	public static final String ATTR_DEPENDENCIES = "dependencies";

	/**
	 * Written by initMaxLength with the declared length of string type attributes.
	 */
	public static final String ATTR_MAXLENGTH = "maxlength";

	/**
	 * Read by isSignoffRequired, one flag per dialog mode.
	 */
	public static final String ATTR_SIGNOFF_CREATION = "signoff_creation";
	public static final String ATTR_SIGNOFF_EDIT = "signoff_edit";
	public static final String ATTR_SIGNOFF_IMPORT = "signoff_import";

	public static final String ATTR_SIGNOFF_INTENTION_REQUIRED = "signoff_intention_required";
	public static final String ATTR_SIGNOFF_INTENTION_DICTIONARY = "signoff_intention_dictionary";

	/**
	 * Selects the branch taken in initAssistance; register and some dictionary assistances are
	 * rewritten to dql before the branch is chosen, so the attribute can change during processing.
	 */
	public static final String ATTR_ASSISTANCE_TYPE = "assistance_type";

	public static final String ASSISTANCE_DQL = "dql";
	public static final String ATTR_ASSISTANCE_DQL = "assistance_dql";

	/**
	 * Column names that setXmlDqlEx looks for in query results and that getDqlRegexPattern looks
	 * for after "as" in a DQL.
	 */
	public static final String ATTR_DQL_NAME = "name";
	public static final String ATTR_DQL_LABEL = "label";

	public static final String ASSISTANCE_DICTIONARY = "dictionary";
	public static final String ATTR_ASSISTANCE_DICTIONARY = "assistance_dictionary";
	public static final String ATTR_ASSISTANCE_DICTIONARY_ALIAS = "assistance_dictionary_alias";
	public static final String ATTR_ASSISTANCE_DICTIONARY_LOCALE = "assistance_dictionary_locale";

	public static final String ASSISTANCE_TAXONOMY = "taxonomy";
	public static final String ATTR_ASSISTANCE_TAXONOMY = "assistance_taxonomy";
	public static final String ATTR_ASSISTANCE_TAXO_ATTRIB_BEFORE = "assistance_taxo_attrib_before";
	public static final String ATTR_ASSISTANCE_TAXO_ATTRIB_AFTER = "assistance_taxo_attrib_after";

	public static final String ASSISTANCE_REGISTER = "register";
	public static final String ATTR_ASSISTANCE_REGISTER = "assistance_register";
	public static final String ATTR_ASSISTANCE_REGISTER_KEY = "assistance_register_key";
	public static final String ATTR_ASSISTANCE_REGISTER_LABEL = "assistance_register_label";
	/**
	 * Optional where clause for a register; transformRegisterValues combines it with the
	 * $value(filter) placeholder when the control is asynchronous.
	 */
	public static final String ATTR_ASSISTANCE_REGISTER_WHERE = "assistance_register_where";

	public static final String ASSISTANCE_JAVA = "java";
	public static final String ASSISTANCE_DCTM = "dctm";
	public static final String ATTR_ASSISTANCE_JAVA = "assistance_java";

	/**
	 * Its value is first used as a key in the labels bundle; when the key resolves, the text
	 * replaces the key.
	 */
	public static final String ATTR_PROMPT_TEXT = "prompt_text";
	
	/**
	 * initLimitControls removes it from controls without DQL or Java assistance and adds it to
	 * asynchronous DQL controls whose query truncates results.
	 */
	public static final String ATTR_LIMIT = "limit";

	/**
	 * Compared with the DQL after lower-casing, so the hint is found whatever its case in the
	 * configuration.
	 */
	public static final String DQL_TRUNCATION_PHRASE = " enable (return_top ";

	public class D2OptionExComparator implements Comparator<XmlNode> {
		public int compare(XmlNode o1, XmlNode o2) {
			XmlOptionEx opt1 = (XmlOptionEx) o1;
			XmlOptionEx opt2 = (XmlOptionEx) o2;

			String label1 = opt1.getStringAttribute("l");
			if (label1 == null)
				label1 = opt1.getStringAttribute("v");

			String label2 = opt2.getStringAttribute("l");
			if (label2 == null)
				label2 = opt2.getStringAttribute("v");

			// Labels fall back to values; ties under case-insensitive order are broken
			// case-sensitively, so "Apple" sorts before "apple", which gives a stable total order.
			int result = label1.compareToIgnoreCase(label2);
			if (result == 0)
				result = label1.compareTo(label2);
			return result;
		}
	}

	/**
	 * Marker scanned by getAttributesInCondition; GET_VALUE_LENGTH skips past it to the attribute
	 * name.
	 */
	private static final String GET_VALUE = "getValue(";
	/**
	 * Used by isEditable; a control whose name ends with this suffix accepts values not present in
	 * its option list.
	 */
	private static final String SUFFIX_EDITABLE = "-editable";
	private static final int GET_VALUE_LENGTH = GET_VALUE.length();
	/**
	 * Controls whose object value initValues turns into selected options, or into a comma-joined
	 * value when static options exist.
	 */
	private static final Set<String> CONTROL_WITH_OPTION_VALUE = new HashSet<String>();
	static {
		CONTROL_WITH_OPTION_VALUE.add("combo");
		CONTROL_WITH_OPTION_VALUE.add("combo-std");
		CONTROL_WITH_OPTION_VALUE.add("combo-editable");
		CONTROL_WITH_OPTION_VALUE.add("list");
		CONTROL_WITH_OPTION_VALUE.add("list-editable");
		CONTROL_WITH_OPTION_VALUE.add("list-radio");
		CONTROL_WITH_OPTION_VALUE.add("list-checkbox");
	}
	
	/**
	 * Controls for which initLimitControls manages the limit attribute.
	 */
	private static final Set<String> CONTROL_WITH_LIMIT_ATTR;
	static {
		CONTROL_WITH_LIMIT_ATTR = new HashSet<String>();
		CONTROL_WITH_LIMIT_ATTR.add("combo");
		CONTROL_WITH_LIMIT_ATTR.add("combo-editable");
		CONTROL_WITH_LIMIT_ATTR.add("list");
		CONTROL_WITH_LIMIT_ATTR.add("list-editable");
	}

	/**
	 * Taxonomy matrices keyed by KeyTaxonomy strings of docbase, taxonomy name and property
	 * configuration; initAssistance fills it, getDialog and getXmlTaxonomy read it, and
	 * refreshCache empties it per configuration, for every instance and thread.
	 */
	private static Map<String, XmlNode> s_xmlTaxonomies = Collections.synchronizedMap(new HashMap<String, XmlNode>());
	/**
	 * Keys of matrices already labeled for a dictionary and locale, so updateMatrixLabels labels
	 * each key once until refreshCache removes it.
	 */
	private static Set<String> s_updateMatrixLabels = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * Taxonomy names used by asynchronous controls in this dialog; getDialog then emits a servlet
	 * URL for them instead of inlining the matrix data.
	 */
	private final Set<String> m_taxonomyAsynchronous = new HashSet<String>();

	private D2fsContext m_context;
	/**
	 * Given to one constructor, or fetched from the context on the first call to getSession.
	 */
	private IDfSession m_session;
	private final String m_contextPath;

	private MultiResourceBundle m_labelsBundle;
	private IDfBundle m_dctmLabelsBundle;
	/**
	 * Alias names mapped to their descriptions; the last fallback used by initLabels when a label
	 * is missing from the bundle.
	 */
	private Properties m_processProperties;

	private String m_objectType;
	private IDfType m_type;
	private IDfPersistentObject m_persistentObject;

	private final XmlNode m_configDialog;
	private final Locale m_locale;
	/**
	 * Values keyed by attribute name, used instead of object values; an entry may be a String, an
	 * IDfTime, a List of either, or any object read through toString.
	 */
	private Map<String, ?> m_defaultValues;
	/**
	 * Last node with children entered by the current pass; initLabels reads its id to build option
	 * label keys. getDialog resets it before each pass.
	 */
	private XmlNode m_previousXmlNode;

	private boolean m_checkImmutable = false;
	private List<String> m_groups = null;
	/**
	 * When false, object values are not used to fill values or selections, and defaults or type
	 * defaults apply instead.
	 */
	private boolean m_initValueWithObject = true;
	private boolean m_previewMode;

	/**
	 * No session is opened here; getSession asks the context for one on first use.
	 */
	public DialogProcessor(D2fsContext context, XmlNode configDialog) {
		m_context = context;
		m_locale = context.getSessionLocale();
		m_contextPath = context.getWebAppURL();

		m_configDialog = configDialog;
		m_previewMode = false;
	}

	public DialogProcessor(IDfSession session, XmlNode configDialog, String contextPath) throws DfException {
		m_session = session;
		// Clears the session's query cache, so the cached-mode queries run later by setXmlDqlEx
		// start from current data for this dialog.
		m_session.flush("querycache", null);
		m_locale = DfSessionUtil.getLocale(session);
		m_contextPath = contextPath;

		m_configDialog = configDialog;
		m_previewMode = false;
	}

	/**
	 * Lazily fetches and caches the session; the query cache is flushed only on that first fetch.
	 */
	private IDfSession getSession() throws DfException, D2fsException {
		if (m_session == null) {
			m_session = m_context.getSession();
			m_session.flush("querycache", null);
		}
		return m_session;
	}

	public void initValueWithObject(boolean bPriority) {
		m_initValueWithObject = bPriority;
	}

	/**
	 * Group names of the current user, loaded on first use and reused for every group check in
	 * initConditionsOnGroup.
	 */
	private List<String> getGroups() throws DfException, D2fsException {
		if (m_groups == null)
			m_groups = DfUserUtil.getAllGroupNamesMemberOf(getSession().getUser(null), null);
		return m_groups;
	}

	public void checkImmutable(boolean checkImmutable) {
		m_checkImmutable = checkImmutable;
	}

	public void setLabelsBundle(MultiResourceBundle labelsBundle) {
		m_labelsBundle = labelsBundle;
	}

	/**
	 * The type is loaded only when none is set, so a type taken from setObject is kept even if
	 * objectType names another type.
	 */
	public void setDctmLabelsBundle(String objectType) throws DfException, D2fsException {
		m_dctmLabelsBundle = DfAttributeBundle.getBundle(getSession());
		m_objectType = objectType;
		if (m_type == null)
			m_type = getSession().getType(m_objectType);
	}

	/**
	 * @return true if preview mode, false otherwise.
	 */
	public boolean isPreviewMode() {
		return m_previewMode;
	}

	public void setPreviewMode(boolean previewMode) {
		m_previewMode = previewMode;
	}

	/**
	 * Replaces any previous alias properties. An empty description falls back to the alias name.
	 * For a process, the performer alias set is read second, so its entries override aliases of
	 * the same name from the object's own alias set.
	 */
	public void setDctmAliasLabelsBundle(IDfSysObject sysObject) throws DfException, D2fsException {
		m_processProperties = new Properties();
		IDfId aliasSetId = sysObject.getAliasSetId();

		IDfAliasSet aliasSet;
		if (!aliasSetId.isNull()) {
			aliasSet = (IDfAliasSet) getSession().getObject(aliasSetId);
			for (int i = 0; i < aliasSet.getAliasCount(); i++) {
				String performer = aliasSet.getAliasName(i);
				String description = aliasSet.getAliasDescription(i);
				if ((description == null) || (description.length() == 0))
					description = performer;
				m_processProperties.setProperty(performer, description);
			}
		}

		// 75 is the type tag of dm_process objects
		if (sysObject.getObjectId().getTypePart() == 75) {
			IDfProcess process = (IDfProcess) sysObject;
			aliasSetId = process.getPerformerAliasId();
			if (!aliasSetId.isNull()) {
				aliasSet = (IDfAliasSet) getSession().getObject(aliasSetId);

				for (int i = 0; i < aliasSet.getAliasCount(); i++) {
					String performer = aliasSet.getAliasName(i);
					String description = aliasSet.getAliasDescription(i);
					if ((description == null) || (description.length() == 0))
						description = performer;
					m_processProperties.setProperty(performer, description);
				}
			}
		}
	}

	public void setDefaultValues(Map<String, ?> defaultValues) {
		m_defaultValues = defaultValues;
	}

	/**
	 * A null object clears the object but keeps any type and bundles set earlier.
	 */
	public void setObject(IDfPersistentObject persistentObject) throws DfException, D2fsException {
		m_persistentObject = persistentObject;
		if (persistentObject != null) {
			m_type = persistentObject.getType();
			setDctmLabelsBundle(m_type.getName());
		}
	}

	public XmlNode getDialog() throws Exception {
		XmlNode result = m_configDialog.getClone();

		// Drops cached matrices and labeled keys of this property configuration, so initAssistance
		// reloads them during initValues on each call.
		refreshCache(m_configDialog.getStringAttribute("d2_property_config"));

		result.setAttribute("context", m_contextPath);

		StopWatch stopWatchCondition = new StopWatch(true);
		m_previousXmlNode = null;
		// Conditions go first so only the chosen then/else branches reach later passes; labels
		// turn options into the compact o/v/l form before initValues and initSorted read v and s;
		// limits run after values because initAssistance may rewrite assistances to dql.
		initConditions(result);
		LOG.debug("initConditions={}", stopWatchCondition);

		StopWatch stopWatchDynamic = new StopWatch(true);
		m_previousXmlNode = null;
		initDynamicControls(result);
		LOG.debug("initDynamicControls={}", stopWatchDynamic);

		StopWatch stopWatchLabels = new StopWatch(true);
		m_previousXmlNode = null;
		initLabels(result);
		LOG.debug("initLabels={}", stopWatchLabels);

		StopWatch stopWatchValues = new StopWatch(true);
		m_previousXmlNode = null;
		initValues(null, result);
		LOG.debug("initValues={}", stopWatchValues);

		StopWatch stopWatchLimit = new StopWatch(true);
		m_previousXmlNode = null;
		initLimitControls(result);
		LOG.debug("initLimitControls={}", stopWatchLimit);
		
		StopWatch stopWatchCondGroup = new StopWatch(true);
		m_previousXmlNode = null;
		initConditionsOnGroup(result);
		LOG.debug("initConditionsOnGroup={}", stopWatchCondGroup);

		StopWatch stopWatchButtonAction = new StopWatch(true);
		m_previousXmlNode = null;
		initDynamicActions(null, result);
		LOG.debug("initDynamicActions={}", stopWatchButtonAction);

		StopWatch stopWatchSorted = new StopWatch(true);
		m_previousXmlNode = null;
		initSorted(result);
		LOG.debug("initSorted={}", stopWatchSorted);

		StopWatch stopWatchMaxLength = new StopWatch(true);
		m_previousXmlNode = null;
		initMaxLength(result);
		LOG.debug("initMaxLength={}", stopWatchMaxLength);

		// Each cached matrix whose key equals a key made from the current docbase and property
		// configuration is appended as an "xml" node, either inline or as a servlet reference.
		String propertyConfigName = m_configDialog.getStringAttribute("d2_property_config");
		if (propertyConfigName != null && propertyConfigName.length() != 0) {
			String currentDocbase = getSession().getDocbaseName();
			KeyTaxonomy keyTaxonomy = new KeyTaxonomy(currentDocbase, null, propertyConfigName, null, null);

			// Iterating the key set of a synchronized map needs a lock on the map itself; without
			// it another thread could change the map during the loop.
			synchronized (s_xmlTaxonomies) {
			for (Iterator<String> iterator = s_xmlTaxonomies.keySet().iterator(); iterator.hasNext();) {
				KeyTaxonomy tmpKeyTaxonomy = new KeyTaxonomy(iterator.next());
				if (tmpKeyTaxonomy.equals(keyTaxonomy)) {
					XmlNode xmlMatrix = s_xmlTaxonomies.get(tmpKeyTaxonomy.toString());
					XmlNode xmlIsland = new XmlNode("xml");
					String taxonomyName = xmlMatrix.getStringAttribute("xml_taxo_name");
					boolean isAsynchronous = m_taxonomyAsynchronous.contains(taxonomyName);
					xmlIsland.setAttribute(ATTR_ASYNCHRONOUS, isAsynchronous);
					if (isAsynchronous) {
						// Asynchronous taxonomies get a GetTaxonomy servlet path under the context
						// path, with docbase, taxonomy and configuration URL-encoded in UTF-8, so
						// the client loads the data later.
						xmlIsland.setAttribute(
								"src_taxo",
								new StringBuilder(String.valueOf(m_contextPath)).append("/servlet/GetTaxonomy?_docbase=")
										.append(URLEncoder.encode(currentDocbase, "UTF-8")).append("&name=")
										.append(URLEncoder.encode(taxonomyName, "UTF-8")).append("&config=")
										.append(URLEncoder.encode(propertyConfigName, "UTF-8")).toString());
					}
					else {
						// Synchronous taxonomies have their data node copied inline from the same
						// cache.
						XmlNode xmlTaxonomy = getXmlTaxonomy(currentDocbase, taxonomyName, propertyConfigName);

						xmlIsland.appendXmlNode(xmlTaxonomy.getFirstXmlNode("data"));
					}

					// All matrix attributes, such as the taxonomy name, level count and level
					// dictionary names, are copied onto the island for the client.
					Map<String, Object> attributes = xmlMatrix.getAttributes();
					for (Iterator<String> attrIterator = attributes.keySet().iterator(); attrIterator.hasNext();) {
						String attrName = attrIterator.next();
						xmlIsland.setAttribute(attrName, attributes.get(attrName));
					}
					result.appendXmlNode(xmlIsland);
				}
			}
			}
		}

		// Every bundle entry becomes a child named after its key; when an object is set, $
		// expressions in the text are resolved against it.
		if (m_labelsBundle != null) {
			XmlNode xmlLabels = result.appendChildNode("list-labels");

			for (Iterator<Map.Entry<Object, Object>> iterator = m_labelsBundle.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<Object, Object> e = iterator.next();
				String key = (String) e.getKey();
				String value = (String) e.getValue();
				if (m_persistentObject != null)
					value = D2DollarReplace.getString(value, m_persistentObject);

				xmlLabels.appendChildNode(key, value);
			}
		}

		if (m_persistentObject != null) {
			if (m_persistentObject instanceof IDfSysObject) {
				IDfSysObject sysObject = (IDfSysObject) m_persistentObject;
				result.setAttribute(ATTR_IMMUTABLE, sysObject.isImmutable());
			}
		}

		// The root always gets the date patterns of the user's preferences, even when the dialog
		// has no date control.
		initDateFormat(result);

		return result;
	}

	/**
	 * A dynamic-action node asks its class for an action and prepends it to the parent's action
	 * with "!!"; for example, class result "check" and parent action "save" give "check!!save". An
	 * empty result leaves the parent unchanged.
	 */
	private void initDynamicActions(XmlNode xmlParentNode, XmlNode xmlNode) throws Exception {
		String nodeName = xmlNode.getName();
		if (nodeName != null && nodeName.equals("dynamic-action")) {
			String className = xmlNode.getStringAttribute("class");
			try {
				Class<?> classObject = m_context.getClassByName(className);
				if (classObject != null) {
					IDynamicAction classInstance = (IDynamicAction) classObject.newInstance();
					String action = classInstance.getAction(m_context, xmlNode.getAttributes());
					if (!StringUtil.isNullOrEmpty(action)) {
						String actionValue = xmlParentNode.getStringAttribute("action");
						if (StringUtil.isNullOrEmpty(actionValue)) {
							xmlParentNode.setAttribute("action", action);
						} else {
							xmlParentNode.setAttribute("action", new StringBuilder(action).append("!!").append(actionValue).toString());
						}
					}
				}
			} catch (Throwable e) {
				// XML and silent exceptions are propagated, the others are logged
				if (e instanceof ID2fsXmlException) {
					throw (Exception) e;
				} else if (e instanceof D2SilentException) {
					throw (Exception) e;
				} else
					LOG.error("{}", e);
			}

		}
		if (xmlNode.hasChildNodes()) {
			List<XmlNode> childNodes = xmlNode.getChildNodes();

			for (int i = 0; i < childNodes.size(); i++) {
				XmlNode childNode = childNodes.get(i);
				// The current node is passed as parent, so a dynamic-action child always attaches
				// to the node that contains it.
				initDynamicActions(xmlNode, childNode);
			}
		}
	}

	/**
	 * A condition node is evaluated by its class and flattened: the node and the kept branch lose
	 * their name and attributes, and the other branch is removed, so only the chosen content
	 * stays.
	 */
	private void initConditions(XmlNode xmlNode) throws Exception {
		String nodeName = xmlNode.getName();
		if (nodeName != null && nodeName.equals("condition")) {

			String conditionClassName = xmlNode.getStringAttribute("class");
			Class<?> conditionClass = m_context.getClassByName(conditionClassName);
			if (conditionClass != null) {
				ICondition condition = (ICondition) conditionClass.newInstance();
				boolean isValid = condition.isValid(m_context, xmlNode.getAttributes());

				String equals = xmlNode.getStringAttribute("equals");

				// For example, a class returning true with equals="false" gives isValid false, so
				// the else branch is kept.
				boolean testValue = true;
				if (equals != null)
					testValue = Boolean.valueOf(equals).booleanValue();

				// invert the validation if the equals is false
				isValid = (isValid == testValue);

				// reset the name and the attributes
				xmlNode.setName(null);
				xmlNode.removeAllAttributes();

				// if the condition is valid, remove the 'else' node.
				if (isValid) {
					XmlNode xmlNodeThen = xmlNode.getFirstXmlNode("then");
					XmlNode xmlNodeElse = xmlNode.getFirstXmlNode("else");
					if (xmlNodeThen != null) {
						xmlNodeThen.setName(null);
						xmlNodeThen.removeAllAttributes();
					}
					if (xmlNodeElse != null)
						xmlNode.removeXmlNode(xmlNodeElse);
					// else if the condition is invalid, remove the 'then' node.
				} else {
					XmlNode xmlNodeThen = xmlNode.getFirstXmlNode("then");
					XmlNode xmlNodeElse = xmlNode.getFirstXmlNode("else");
					// An invalid condition with neither branch is reset as a whole; a valid one
					// with neither branch keeps its children as they are.
					if (xmlNodeThen == null && xmlNodeElse == null) {
						xmlNode.reset();
					} else {
						if (xmlNodeThen != null)
							xmlNode.removeXmlNode(xmlNodeThen);
						if (xmlNodeElse != null) {
							xmlNodeElse.setName(null);
							xmlNodeElse.removeAllAttributes();
						}
					}
				}
			}
		} else if (nodeName != null && nodeName.equals("date")) {
			if (xmlNode.hasAttribute(DialogProcessor.ATTR_VALIDATION_CONDITION)) {
				try {
					String condition = xmlNode.getStringAttribute(DialogProcessor.ATTR_VALIDATION_CONDITION);
					// $TODAY is replaced by today's date in the user's input format, so the client
					// compares against the server date.
					if (condition.indexOf("$TODAY") != -1) {
						D2DateFormat d2DateFormat = m_context.getPreferences().getD2DateFormat();
						condition = StringUtil.replaceAll(condition, "$TODAY", d2DateFormat.formatInput(new Date()));
						xmlNode.setAttribute(DialogProcessor.ATTR_VALIDATION_CONDITION, condition);
					}
				} catch (D2MissingSessionException e1) {
					// no session: the condition is kept unchanged
				}
			}
		}

		if (xmlNode.hasChildNodes()) {
			List<XmlNode> childNodes = xmlNode.getChildNodes();

			// Children are read after the node was rewritten, so nested conditions inside the kept
			// branch are evaluated too.
			for (int i = 0; i < childNodes.size(); i++) {
				XmlNode childNode = childNodes.get(i);
				initConditions(childNode);
			}
		}
	}

	private void initDynamicControls(XmlNode xmlNode) throws Exception {
		String nodeName = xmlNode.getName();
		if (nodeName != null && nodeName.equals("dynamic-control")) {

			String className = xmlNode.getStringAttribute("class");
			try {
				Class<?> classObject = m_context.getClassByName(className);
				if (classObject != null) {
					IDynamicControls classInstance = (IDynamicControls) classObject.newInstance();
					// The node is replaced by the XML that the class builds from the node's
					// attributes and the labels bundle.
					xmlNode.replaceXmlNode(classInstance.getXmlControls(m_context, m_labelsBundle, xmlNode.getAttributes()));
				}
			} catch (Throwable e) {
				// XML and silent exceptions are propagated, the others are logged
				if (e instanceof ID2fsXmlException) {
					throw (Exception) e;
				} else if (e instanceof D2SilentException) {
					throw (Exception) e;
				} else
					LOG.error("{}", e);
			}

		}
		if (xmlNode.hasChildNodes()) {
			List<XmlNode> childNodes = xmlNode.getChildNodes();

			for (int i = 0; i < childNodes.size(); i++) {
				XmlNode childNode = childNodes.get(i);
				initDynamicControls(childNode);
			}
		}
	}
	
	private void initLimitControls(XmlNode xmlNode) throws Exception {
		String nodeName = xmlNode.getName();
		if ((nodeName != null) && (CONTROL_WITH_LIMIT_ATTR.contains(nodeName))) {
			// A limit without DQL or Java assistance is removed; an asynchronous DQL control
			// without a limit gets one when its query contains the return_top hint.
			if (xmlNode.hasAttribute(ATTR_LIMIT) && (!xmlNode.hasAttribute(ATTR_ASSISTANCE_DQL)) && (!xmlNode.hasAttribute(ATTR_ASSISTANCE_JAVA))
					) {
				xmlNode.removeAttribute(ATTR_LIMIT);
			} else if ((!xmlNode.hasAttribute(ATTR_LIMIT)) && (xmlNode.hasAttribute(ATTR_ASSISTANCE_DQL)) && (xmlNode.hasAttribute(ATTR_ASYNCHRONOUS))
					&& (xmlNode.getBooleanAttribute(ATTR_ASYNCHRONOUS, false))) {
				String dql = xmlNode.getStringAttribute(ATTR_ASSISTANCE_DQL).toLowerCase();
				if (dql.contains(DQL_TRUNCATION_PHRASE))
					xmlNode.setAttribute(ATTR_LIMIT, true);
			}		
		}

		if (xmlNode.hasChildNodes()) {
			List<XmlNode> childNodes = xmlNode.getChildNodes();
			for (int i = 0; i < childNodes.size(); i++) {
				XmlNode childNode = childNodes.get(i);
				initLimitControls(childNode);
			}
		}

	}
	

	private void initLabels(XmlNode xmlNode) throws DfException, D2fsException {
		String nodeName = xmlNode.getName();
		// An option without text looks up "<parent id>.<value>" in the labels bundle; any failure,
		// including a missing bundle, falls back to the value. For example, parent id "status",
		// value "draft" and bundle entry "status.draft=Draft" give l="Draft".
		if (nodeName != null && nodeName.equals("option")) {
			String optionLabel = xmlNode.getValue();
			if ((optionLabel == null) || (optionLabel.length() == 0)) {
				String label = null;
				String optionValue = xmlNode.getStringAttribute("value");

				String keyLabel = new StringBuilder(String.valueOf(m_previousXmlNode.getStringAttribute(DialogProcessor.ATTR_ID))).append('.').append(optionValue).toString();
				try {
					label = m_labelsBundle.getString(keyLabel);
				} catch (Exception e) {
					label = optionValue;
				}

				if (label != null)
					xmlNode.setValue(label);
			}

			// Optimize options
			xmlNode.setName("o");
			xmlNode.setAttribute("v", xmlNode.getAttribute("value"));
			xmlNode.setAttribute("l", xmlNode.getValue());
			if (xmlNode.getBooleanAttribute("selected", false))
				xmlNode.setAttribute("s", true);
			xmlNode.removeAttribute("value");
			xmlNode.setValue(null);
			xmlNode.removeAttribute("selected");
			xmlNode.removeAttribute("xml:space");

		} else if (nodeName != null && nodeName.equals("o")) {
			// Compact options keep an empty label unless the bundle gives a text that differs from
			// the value, so the client falls back to the value.
			String optionLabel = xmlNode.getStringAttribute("l");
			if ((optionLabel == null) || (optionLabel.length() == 0)) {
				String label = null;
				String optionValue = xmlNode.getStringAttribute("v");
				String keyLabel = new StringBuilder(String.valueOf(m_previousXmlNode.getStringAttribute(DialogProcessor.ATTR_ID))).append('.').append(optionValue).toString();
				try {
					label = m_labelsBundle.getString(keyLabel);
				} catch (Exception e) {
					label = null;
				}

				if (label != null && !label.equals(optionValue))
					xmlNode.setAttribute("l", label);
			}
		} else if (nodeName != null && nodeName.equals("dctm-relation")) {
			String relationName = xmlNode.getStringAttribute(ATTR_ID);
			// The id stores spaces as _space_substitution_; they are restored before looking up
			// the relation's parent-child label.
			relationName = relationName.replaceAll("_space_substitution_", " ");

			IDfBundle relationBundle = DfRelationBundle.getBundle(getSession());
			String label = relationBundle.getLabel(relationName, "parent_child_label", relationName);

			if (label != null)
				xmlNode.setAttribute(ATTR_LABEL, label);
		} else {
			// Every other named node except the "xml" island gets labels, tips and validation
			// messages; unnamed nodes only have their children walked.
			if (nodeName != null && !nodeName.equals("xml")) {
				String nodeId = xmlNode.getStringAttribute(ATTR_ID);

				IDfTypedObject docbaseConfig = getSession().getDocbaseConfig();
				int countLocale = docbaseConfig.getValueCount("dd_locales");

				// Any failure in the lookup, such as a missing key, leaves the prompt text
				// unchanged.
				if (xmlNode.hasAttribute(ATTR_PROMPT_TEXT)) {
					try {
						String promptTextValue = xmlNode.getStringAttribute(ATTR_PROMPT_TEXT);
						if (m_labelsBundle != null) {
							String replacementValue = m_labelsBundle.getString(promptTextValue);
							if (replacementValue != null)
								xmlNode.setAttribute(ATTR_PROMPT_TEXT, replacementValue);
						}
					} catch (Exception e) {
					}
				}

				// An explicit label wins; otherwise label_<user language> is tried, then the
				// bundle entry for the id with $ expressions resolved from defaults and object,
				// then the type attribute label, then the alias description.
				if (!xmlNode.hasAttribute(ATTR_LABEL)) {
					String nodeAttrName = new StringBuilder(ATTR_LABEL).append("_").append(m_locale.getLanguage()).toString();
					String label = xmlNode.getStringAttribute(nodeAttrName);

					// All label_<locale> variants for the repository's locales are removed once
					// one has been read, so they are not sent to the client.
					for (int i = 0; i < countLocale; i++) {
						String locale = docbaseConfig.getRepeatingString("dd_locales", i);
						if (!StringUtil.isNullOrEmpty(locale)
								&& xmlNode.hasAttribute(new StringBuilder(ATTR_LABEL).append("_").append(locale).toString())) {
							xmlNode.removeAttribute(new StringBuilder(ATTR_LABEL).append("_").append(locale).toString());
						}
					}

					if (label == null) {
						if (nodeId != null) {
							if (m_labelsBundle == null) {
								if (m_dctmLabelsBundle != null)
									label = m_dctmLabelsBundle.getLabel(m_objectType, nodeId, nodeId);
							} else {
								try {
									label = m_labelsBundle.getString(nodeId);

									if (m_defaultValues != null)
										label = D2DollarReplace.getString(label, (Object) m_defaultValues);
									if (m_persistentObject != null)
										label = D2DollarReplace.getString(label, m_persistentObject);

									// The last replacement uses an empty source after defaults and
									// object, so it only touches expressions that they left
									// unresolved.
									label = D2DollarReplace.getString(label, "");
								} catch (MissingResourceException e) {
									if (m_dctmLabelsBundle != null)
										label = m_dctmLabelsBundle.getLabel(m_objectType, nodeId, nodeId);
									else if (m_processProperties != null)
										label = m_processProperties.getProperty(nodeId, nodeId);
								}
							}
						}
					}

					// Comment texts are resolved from defaults, object and session aliases;
					// without a session, alias expressions stay as they are.
					if (nodeName.equals("comment")) {
						if (m_defaultValues != null)
							label = DfUtilEx.replaceDollarValue(label, m_defaultValues, false);
						if (m_persistentObject != null)
							label = DfUtilEx.replaceDollarValue(label, m_persistentObject, false);
						try {
							label = DfUtilEx.replaceDollarAlias(label, getSession(), false);
						} catch (D2MissingSessionException e) {
						}
						label = DfUtilEx.replaceDollarValue(label, "", false);
					}

					if (label != null)
						xmlNode.setAttribute(ATTR_LABEL, label);
				}

				if (nodeId != null) {
					// The tip comes from the type attribute's help text for the object's policy
					// and state, with empty text treated as none; otherwise from the bundle key
					// "_<id>", for example "_title" for id "title".
					String tip = null;
					if (m_type != null)
						if (m_type.findTypeAttrIndex(nodeId) != -1) {
							IDfId policyId = null;
							String state = null;
							if ((m_persistentObject != null) && (m_persistentObject instanceof IDfSysObject)) {
								IDfSysObject sysObject = (IDfSysObject) m_persistentObject;
								policyId = sysObject.getPolicyId();
								state = sysObject.getCurrentStateName();
							}

							IDfTypedObject attrDesc = getSession().getTypeDescription(m_objectType, nodeId, policyId, state);
							tip = attrDesc.getString("help_text");
							if ((tip != null) && (tip.length() == 0))
								tip = null;
						}

					if (tip == null) {
						if (m_labelsBundle != null) {
							try {
								tip = m_labelsBundle.getString(new StringBuilder("_").append(nodeId).toString());
							} catch (MissingResourceException e) {
								tip = null;
							}
						}
					}

					if ((tip != null) && (tip.length() != 0)) {
						xmlNode.setAttribute(DialogProcessor.ATTR_TIP, tip);
					}
				}

				// Only for a non-empty validation condition without a plain message:
				// validation_message_<user language> is resolved like comment labels and stored as
				// the message, $TODAY taking today's date in the session locale.
				if (xmlNode.hasAttribute(ATTR_VALIDATION_CONDITION) && !xmlNode.getStringAttribute(ATTR_VALIDATION_CONDITION).isEmpty()
						&& !xmlNode.hasAttribute(ATTR_VALIDATION_MESSAGE)) {
					String nodeAttrName = new StringBuilder(ATTR_VALIDATION_MESSAGE).append("_").append(m_locale.getLanguage()).toString();
					String msg = xmlNode.getStringAttribute(nodeAttrName);

					for (int i = 0; i < countLocale; i++) {
						String locale = docbaseConfig.getRepeatingString("dd_locales", i);
						if (!StringUtil.isNullOrEmpty(locale)
								&& xmlNode.hasAttribute(new StringBuilder(ATTR_VALIDATION_MESSAGE).append("_").append(locale).toString())) {
							xmlNode.removeAttribute(new StringBuilder(ATTR_VALIDATION_MESSAGE).append("_").append(locale).toString());
						}
					}
					if (msg != null) {
						if (m_defaultValues != null)
							msg = DfUtilEx.replaceDollarValue(msg, m_defaultValues, false);
						if (m_persistentObject != null)
							msg = DfUtilEx.replaceDollarValue(msg, m_persistentObject, false);
						try {
							msg = DfUtilEx.replaceDollarAlias(msg, getSession(), false);
							if (msg.indexOf("$TODAY") != -1)
								msg = StringUtil.replaceAll(msg, "$TODAY",
										DfUtilEx.getLocalizedDate(new Date(), DfSessionUtil.getLocale(getSession())));
						} catch (D2MissingSessionException e) {
						}
						msg = DfUtilEx.replaceDollarValue(msg, "", false);
						xmlNode.setAttribute(ATTR_VALIDATION_MESSAGE, msg);
					}
				}
			}

			if (xmlNode.hasChildNodes()) {
				// Set before the children are walked so option children find their control; it is
				// not restored after the recursion returns.
				m_previousXmlNode = xmlNode;
				List<XmlNode> childNodes = xmlNode.getChildNodes();

				for (int i = 0; i < childNodes.size(); i++) {
					XmlNode childXmlNode = childNodes.get(i);
					initLabels(childXmlNode);
				}
			}
		}
	}

	private void initConditionsOnGroup(XmlNode xmlNode) throws DfException, D2fsException {
		String nodeName = xmlNode.getName();
		if (nodeName != null) {
			// Option, relation and island nodes are skipped together with their subtrees, and so
			// are unnamed nodes.
			if (!nodeName.equals("option") && !nodeName.equals("dctm-relation") && !nodeName.equals("xml")) {

				// manage the condition
				if (xmlNode.hasAttribute(ATTR_VISIBLE_GROUP)) {
					String groupName = xmlNode.getStringAttribute(ATTR_VISIBLE_GROUP, null);
					if (groupName != null && groupName.trim().length() > 0) {
						// A group name with $ expressions cannot be checked here; the attribute
						// names they use are sent to the client instead. A parameter "owner.group"
						// contributes "owner", and dqlvalue items are ignored.
						if (groupName.contains("$")) {
							D2DollarProcessor processor = new D2DollarProcessor(groupName, null);
							List<D2DollarItem> items = processor.getDollarItems();
							List<String> attrNames = new ArrayList<String>();
							for (D2DollarItem dollarItem : items) {
								String dollarParameter = dollarItem.getParameter();
								if (dollarParameter != null && dollarParameter.length() != 0 && !dollarItem.getType().equals("dqlvalue")) {
									String tmpAttrName = StringUtil.split(dollarParameter, '.').get(0);
									attrNames.add(tmpAttrName);
								}
							}
							xmlNode.setAttribute(ATTR_GROUP_VISIBLE_DEPENDENCIES, ArrayUtil.join(attrNames, ","));
						} else {
							// For a non-member, the three mode flags are forced to false and the
							// group attribute is removed; for a member, the group attribute stays
							// and no flag changes.
							List<String> groups = getGroups();
							if (!groups.contains(groupName)) {
								xmlNode.setAttribute(ATTR_VISIBLE_CREATE, false);
								xmlNode.setAttribute(ATTR_VISIBLE_IMPORT, false);
								xmlNode.setAttribute(ATTR_VISIBLE_EDIT, false);
								xmlNode.removeAttribute(ATTR_VISIBLE_GROUP);
							}
						}
					}
				}

				if (xmlNode.hasAttribute(ATTR_ENABLED_GROUP)) {
					String groupName = xmlNode.getStringAttribute(ATTR_ENABLED_GROUP, null);
					if (groupName != null && groupName.trim().length() > 0) {
						if (groupName.contains("$")) {
							D2DollarProcessor processor = new D2DollarProcessor(groupName, null);
							List<D2DollarItem> items = processor.getDollarItems();
							List<String> attrNames = new ArrayList<String>();
							for (D2DollarItem dollarItem : items) {
								String dollarParameter = dollarItem.getParameter();
								if (dollarParameter != null && dollarParameter.length() != 0 && !dollarItem.getType().equals("dqlvalue")) {
									String tmpAttrName = StringUtil.split(dollarParameter, '.').get(0);
									attrNames.add(tmpAttrName);
								}
							}
							xmlNode.setAttribute(ATTR_GROUP_ENABLED_DEPENDENCIES, ArrayUtil.join(attrNames, ","));
						} else {
							List<String> groups = getGroups();
							if (!groups.contains(groupName)) {
								xmlNode.setAttribute(ATTR_ENABLED_CREATE, false);
								xmlNode.setAttribute(ATTR_ENABLED_IMPORT, false);
								xmlNode.setAttribute(ATTR_ENABLED_EDIT, false);
								xmlNode.removeAttribute(ATTR_ENABLED_GROUP);
							}
						}
					}
				}

				if (xmlNode.hasAttribute(ATTR_REQUIRED_GROUP)) {
					String groupName = xmlNode.getStringAttribute(ATTR_REQUIRED_GROUP, null);
					if (groupName != null && groupName.trim().length() > 0) {
						if (groupName.contains("$")) {
							D2DollarProcessor processor = new D2DollarProcessor(groupName, null);
							List<D2DollarItem> items = processor.getDollarItems();
							List<String> attrNames = new ArrayList<String>();
							for (D2DollarItem dollarItem : items) {
								String dollarParameter = dollarItem.getParameter();
								if (dollarParameter != null && dollarParameter.length() != 0 && !dollarItem.getType().equals("dqlvalue")) {
									String tmpAttrName = StringUtil.split(dollarParameter, '.').get(0);
									attrNames.add(tmpAttrName);
								}
							}
							xmlNode.setAttribute(ATTR_GROUP_REQUIRED_DEPENDENCIES, ArrayUtil.join(attrNames, ","));
						} else {
							List<String> groups = getGroups();
							if (!groups.contains(groupName)) {
								xmlNode.setAttribute(ATTR_REQUIRED_CREATE, false);
								xmlNode.setAttribute(ATTR_REQUIRED_IMPORT, false);
								xmlNode.setAttribute(ATTR_REQUIRED_EDIT, false);
								xmlNode.removeAttribute(ATTR_REQUIRED_GROUP);
							}
						}
					}
				}

				// then navigate to the child nodes
				if (xmlNode.hasChildNodes()) {
					m_previousXmlNode = xmlNode;
					List<XmlNode> childNodes = xmlNode.getChildNodes();

					int size = childNodes.size();
					for (int i = 0; i < size; i++) {
						XmlNode childXmlNode = childNodes.get(i);
						initConditionsOnGroup(childXmlNode);
					}
				}
			}
		}
	}

	/**
	 * For sorted lists, only selected options get a p attribute, holding their rank (0, 1, ...) in
	 * comparator order; unselected options stay unranked. s is read, so this must run after
	 * initValues.
	 */
	private void initSorted(XmlNode xmlNode) {
		String nodeName = xmlNode.getName();
		if (nodeName != null && (nodeName.equals("list") || nodeName.equals("list-editable"))) {
			if (xmlNode.getBooleanAttribute(ATTR_SORTED, false)) {
				xmlNode.clean();

				// sort the selected options
				List<XmlNode> list = xmlNode.getChildNodes();
				if (list != null) {
					List<XmlNode> newList = new ArrayList<XmlNode>();

					for (int i = 0; i < list.size(); i++) {
						XmlNode o = list.get(i);
						if (o.getBooleanAttribute("s", false))
							newList.add(o);
					}

					D2OptionExComparator comparator = new D2OptionExComparator();
					Collections.sort(newList, comparator);

					for (int i = 0; i < newList.size(); i++) {
						XmlNode o = newList.get(i);
						o.setAttribute("p", i);
					}
				}
			}
		}
		if (xmlNode.hasChildNodes()) {
			m_previousXmlNode = xmlNode;
			List<XmlNode> childNodes = xmlNode.getChildNodes();
			for (int i = 0; i < childNodes.size(); i++) {
				XmlNode childXmlNode = childNodes.get(i);
				initSorted(childXmlNode);
			}
		}
	}

	private void initValues(XmlNode xmlParentNode, XmlNode xmlNode) throws DfException, D2fsException {
		String nodeName = xmlNode.getName();
		// A grid without a header is rebuilt into a header of col descriptors and a content of
		// rows and cells; a grid that already has a header is left as is.
		if (nodeName != null && nodeName.equals("grid")) {
			if (xmlNode.getFirstXmlNode("header") == null) {
				XmlNode xmlHeader = new XmlNode("header");
				XmlNode xmlContent = new XmlNode("content");
				if (xmlNode.hasChildNodes()) {
					List<XmlNode> childXmlNodes = xmlNode.getChildNodes();
					for (int i = 0; i < childXmlNodes.size(); i++) {
						XmlNode childXmlNode = childXmlNodes.get(i);
						String attrName = childXmlNode.getStringAttribute(ATTR_ID);
						// One immutable-protected column makes the whole grid read-only and
						// immutable, unless the attribute's type description allows changes on
						// immutable objects.
						if (m_checkImmutable) {
							if (m_persistentObject instanceof IDfSysObject) {
								IDfSysObject sysObject = (IDfSysObject) m_persistentObject;
								if (sysObject.isImmutable() && (m_persistentObject.hasAttr(attrName))) {
									IDfTypedObject attrDesc = getSession().getTypeDescription(sysObject.getTypeName(), attrName, null, null);
									if (!attrDesc.getBoolean("ignore_immutable")) {
										xmlNode.setAttribute(ATTR_READONLY, true);
										xmlNode.setAttribute(ATTR_IMMUTABLE, true);
									}
								}
							}
						}
						XmlNode xmlCol = xmlHeader.appendChildNode("col");
						xmlCol.setAttribute(ATTR_ID, attrName);
						xmlCol.setAttribute(ATTR_LABEL, childXmlNode.getAttribute(ATTR_LABEL));
						xmlCol.setAttribute(ATTR_TYPE, childXmlNode.getName());
						// A column without a width gets "100".
						xmlCol.setAttribute(ATTR_CELL_WIDTH, childXmlNode.getStringAttribute(ATTR_CELL_WIDTH, "100"));
						// A plain required flag turns on all three mode flags; mode flags set on
						// the column can then only add to them.
						if (childXmlNode.getBooleanAttribute(ATTR_REQUIRED, false)) {
							xmlCol.setAttribute(ATTR_REQUIRED, true);
							xmlCol.setAttribute(ATTR_REQUIRED_CREATE, true);
							xmlCol.setAttribute(ATTR_REQUIRED_EDIT, true);
							xmlCol.setAttribute(ATTR_REQUIRED_IMPORT, true);
						}

						String conditionRequired = childXmlNode.getStringAttribute(ATTR_REQUIRED_CONDITION, "");
						if (conditionRequired.length() != 0)
							xmlCol.setAttribute(ATTR_REQUIRED_CONDITION, conditionRequired);
						if (childXmlNode.getBooleanAttribute(ATTR_REQUIRED_CREATE, false))
							xmlCol.setAttribute(ATTR_REQUIRED_CREATE, true);
						if (childXmlNode.getBooleanAttribute(ATTR_REQUIRED_EDIT, false))
							xmlCol.setAttribute(ATTR_REQUIRED_EDIT, true);
						if (childXmlNode.getBooleanAttribute(ATTR_REQUIRED_IMPORT, false))
							xmlCol.setAttribute(ATTR_REQUIRED_IMPORT, true);
						if (childXmlNode.getBooleanAttribute(ATTR_NO_EMPTY_CELL, false))
							xmlCol.setAttribute(ATTR_NO_EMPTY_CELL, true);

						if (childXmlNode.hasAttribute(ATTR_DISPLAY_TIME))
							xmlCol.setAttribute(ATTR_DISPLAY_TIME, childXmlNode.getAttribute(ATTR_DISPLAY_TIME));

						if ("date".equals(childXmlNode.getName())) {
							initDateFormat(xmlCol);
						}

						String conditionValidation = childXmlNode.getStringAttribute(ATTR_VALIDATION_CONDITION, "");
						if (conditionValidation.length() != 0)
							xmlCol.setAttribute(ATTR_VALIDATION_CONDITION, conditionValidation);
						String messageValidation = childXmlNode.getStringAttribute(ATTR_VALIDATION_MESSAGE, null);
						if (messageValidation != null)
							xmlCol.setAttribute(ATTR_VALIDATION_MESSAGE, messageValidation);

						// Only event and condition attributes that the child actually has are
						// copied to the column.
						List<String> events = new ArrayList<String>();
						events.add("onclick");
						events.add("onfocus");
						events.add("onmousewheel");
						events.add("onblur");
						events.add("onkeypress");
						events.add("onkeydown");
						events.add("onkeyup");
						events.add("onclick");
						events.add("onbuttonclick");
						events.add(DialogProcessor.ATTR_ENABLED_CREATE);
						events.add(DialogProcessor.ATTR_ENABLED_EDIT);
						events.add(DialogProcessor.ATTR_ENABLED_IMPORT);
						events.add(DialogProcessor.ATTR_ENABLED_CONDITION);
						events.add("reinit_enabled");
						events.add(DialogProcessor.ATTR_VISIBLE_CREATE);
						events.add(DialogProcessor.ATTR_VISIBLE_EDIT);
						events.add(DialogProcessor.ATTR_VISIBLE_IMPORT);
						events.add(DialogProcessor.ATTR_VISIBLE_GROUP);
						events.add(DialogProcessor.ATTR_VISIBLE_CONDITION);
						events.add("reinit_visible");
						events.add("reserved_space");
						events.add("reinit_attributes");

						for (int e = 0; e < events.size(); e++) {
							String eventName = events.get(e);
							if (childXmlNode.hasAttribute(eventName))
								xmlCol.setAttribute(eventName, childXmlNode.getAttribute(eventName));
						}

						// initialize the assistance type (dql, dictionary, ...)
						String assistanceType = childXmlNode.getStringAttribute(ATTR_ASSISTANCE_TYPE);
						// An assisted column copies its assistance settings, then initAssistance
						// fills its options with the grid node passed as context.
						if (assistanceType != null && assistanceType.length() != 0) {
							xmlCol.setAttribute(ATTR_ASSISTANCE_TYPE, assistanceType);

							if (childXmlNode.hasAttribute(ATTR_ASYNCHRONOUS))
								xmlCol.setAttribute(ATTR_ASYNCHRONOUS, childXmlNode.getStringAttribute(ATTR_ASYNCHRONOUS));

							if (childXmlNode.hasAttribute(ATTR_ASSISTANCE_DQL))
								xmlCol.setAttribute(ATTR_ASSISTANCE_DQL, childXmlNode.getStringAttribute(ATTR_ASSISTANCE_DQL));

							if (childXmlNode.hasAttribute(ATTR_ASSISTANCE_DICTIONARY))
								xmlCol.setAttribute(ATTR_ASSISTANCE_DICTIONARY, childXmlNode.getStringAttribute(ATTR_ASSISTANCE_DICTIONARY));

							if (childXmlNode.hasAttribute(ATTR_ASSISTANCE_DICTIONARY_ALIAS))
								xmlCol.setAttribute(ATTR_ASSISTANCE_DICTIONARY_ALIAS, childXmlNode.getStringAttribute(ATTR_ASSISTANCE_DICTIONARY_ALIAS));

							if (childXmlNode.hasAttribute(ATTR_ASSISTANCE_DICTIONARY_LOCALE))
								xmlCol.setAttribute(ATTR_ASSISTANCE_DICTIONARY_LOCALE, childXmlNode.getStringAttribute(ATTR_ASSISTANCE_DICTIONARY_LOCALE));

							if (childXmlNode.hasAttribute(ATTR_ASSISTANCE_TAXONOMY))
								xmlCol.setAttribute(ATTR_ASSISTANCE_TAXONOMY, childXmlNode.getStringAttribute(ATTR_ASSISTANCE_TAXONOMY));

							if (childXmlNode.hasAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_BEFORE))
								xmlCol.setAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_BEFORE, childXmlNode.getStringAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_BEFORE));

							if (childXmlNode.hasAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_AFTER))
								xmlCol.setAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_AFTER, childXmlNode.getStringAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_AFTER));

							if (childXmlNode.hasAttribute(ATTR_ASSISTANCE_JAVA)) {
								xmlCol.setAttribute(ATTR_ASSISTANCE_JAVA, childXmlNode.getStringAttribute(ATTR_ASSISTANCE_JAVA));
								if (childXmlNode.hasAttribute(ATTR_DEPENDENCIES))
									xmlCol.setAttribute(ATTR_DEPENDENCIES, childXmlNode.getStringAttribute(ATTR_DEPENDENCIES));
							}

							initAssistance(xmlCol, xmlNode);

							// initialize the options
						} else if (childXmlNode.hasChildNodes()) {
							// Static compact options of the column control are moved under the
							// header column.
							List<XmlNode> xmlChildNodesOption = childXmlNode.getChildNodesByName("o");
							for (int j = 0; j < xmlChildNodesOption.size(); j++)
								xmlCol.appendXmlNode(xmlChildNodesOption.get(j));
						}
					}

					// initialize the values into the cells
					if ((m_persistentObject != null) && m_initValueWithObject) {
						// The row count is the largest value count among the columns' attributes,
						// and shorter columns get empty cells; with 3 keywords and 1 author, rows
						// 2 and 3 have empty author cells.
						int maxValueCount = 0;
						for (int i = 0; i < childXmlNodes.size(); i++) {
							XmlNode childXmlNode = childXmlNodes.get(i);
							String attrName = childXmlNode.getStringAttribute(ATTR_ID);
							if (m_persistentObject.hasAttr(attrName)) {
								int valueCount = m_persistentObject.getValueCount(attrName);
								maxValueCount = Math.max(maxValueCount, valueCount);
							}
						}

						for (int v = 0; v < maxValueCount; v++) {
							XmlNode xmlRow = xmlContent.appendChildNode("row");
							for (int i = 0; i < childXmlNodes.size(); i++) {
								XmlNode childXmlNode = childXmlNodes.get(i);
								String attrName = childXmlNode.getStringAttribute(ATTR_ID);
								boolean displayTime = childXmlNode.getBooleanAttribute(ATTR_DISPLAY_TIME, false);
								XmlNode xmlCell = xmlRow.appendChildNode("cell");
								String value;
								if (m_persistentObject.hasAttr(attrName)) {
									if (v < m_persistentObject.getValueCount(attrName)) {
										// Dates get a localized display value, plus a mapping
										// value in the preference format unless the date is null.
										if (m_persistentObject.getAttrDataType(attrName) == IDfType.DF_TIME) {
											IDfTime time = m_persistentObject.getRepeatingTime(attrName, v);
											value = DfUtilEx.getLocalizedDfTime(time, displayTime, m_locale);
											if (time.isNullDate() == false) {
												String mappingValue = m_context.getPreferences().getD2DateFormat().format(time, displayTime);
												xmlCell.setAttribute(ATTR_MAPPING_VALUE, mappingValue);
											}
										} else
											value = m_persistentObject.getRepeatingString(attrName, v);
									} else
										value = "";
								} else
									value = "";
								xmlCell.setAttribute(ATTR_VALUE, value);

								// A cell gets a label only when the bundle has the key
								// "<attribute>.<value>".
								String keyLabel = new StringBuilder(String.valueOf(attrName)).append('.').append(value).toString();
								String label = null;
								try {
									label = (m_labelsBundle == null) ? null : m_labelsBundle.getString(keyLabel);
								} catch (MissingResourceException e) {
									label = null;
								}

								if (label != null)
									xmlCell.setAttribute(ATTR_LABEL, label);
							}
						}
					} else {
						int maxValueCount = 0;
						boolean isUnavailableValue = false;

						for (int i = 0; i < childXmlNodes.size(); i++) {
							XmlNode childXmlNode = childXmlNodes.get(i);
							String attrName = childXmlNode.getStringAttribute(ATTR_ID);
							Object values = (m_defaultValues == null) ? null : m_defaultValues.get(attrName);
							// A column whose default is "#####" makes a single row of "#####"
							// cells, and header columns whose own default differs get a selected
							// "#####" option when they lack one.
							if ((values != null) && values.equals("#####")) {
								isUnavailableValue = true;
								break;
							} else if ((values != null) && (values instanceof List)) {
								int size = ((List<?>) values).size();
								maxValueCount = Math.max(maxValueCount, size);
							}
						}
						if (isUnavailableValue) {
							XmlNode xmlRow = xmlContent.appendChildNode("row");
							for (int i = 0; i < childXmlNodes.size(); i++) {
								XmlNode childXmlNode = childXmlNodes.get(i);
								String attrName = childXmlNode.getStringAttribute(ATTR_ID);
								XmlNode xmlCell = xmlRow.appendChildNode("cell");

								xmlCell.setAttribute(ATTR_VALUE, "#####");

								xmlCell.setAttribute(ATTR_LABEL, "#####");

								if ((m_defaultValues == null) || (!"#####".equals(m_defaultValues.get(attrName)))) {
									XmlNode xmlCol = xmlHeader.getFirstXmlNodeByAttribute(ATTR_ID, attrName);
									if (xmlCol != null) {
										XmlNode xmlOption = xmlCol.getFirstXmlNodeByAttribute("value", "#####");
										if (xmlOption == null)
											xmlCol.appendXmlNode(new XmlOptionEx("#####", "#####", true));
									}
								}
							}
						} else {
							for (int v = 0; v < maxValueCount; v++) {
								XmlNode xmlRow = xmlContent.appendChildNode("row");
								for (int i = 0; i < childXmlNodes.size(); i++) {
									XmlNode childXmlNode = childXmlNodes.get(i);
									String attrName = childXmlNode.getStringAttribute(ATTR_ID);
									boolean displayTime = childXmlNode.getBooleanAttribute(ATTR_DISPLAY_TIME, false);

									XmlNode xmlCell = xmlRow.appendChildNode("cell");

									String value = "";
									Object values = (m_defaultValues == null) ? null : m_defaultValues.get(attrName);
									if ((values != null) && (values instanceof List) && (v < ((List<?>) values).size())) {
										Object tmpValue = ((List<?>) values).get(v);
										if (tmpValue != null) {
											if (tmpValue instanceof IDfTime) {
												IDfTime time = (IDfTime) tmpValue;
												value = DfUtilEx.getLocalizedDfTime(time, displayTime, m_locale);
												if (time.isNullDate() == false) {
													String mappingValue = m_context.getPreferences().getD2DateFormat().format(time, displayTime);
													xmlCell.setAttribute(ATTR_MAPPING_VALUE, mappingValue);
												}

											} else
												value = tmpValue.toString();
										}
									}
									xmlCell.setAttribute(ATTR_VALUE, value);

									String keyLabel = new StringBuilder(String.valueOf(attrName)).append('.').append(value).toString();
									String label = null;
									try {
										// Here a missing bundle or key makes the label equal to
										// the value, unlike the object branch, which sets no
										// label.
										label = (m_labelsBundle == null) ? value : m_labelsBundle.getString(keyLabel);
									} catch (MissingResourceException e) {
										label = value;
									}

									if (label != null)
										xmlCell.setAttribute(ATTR_LABEL, label);
								}
							}
						}
					}
				}
				// The header and content replace every original child of the grid.
				xmlNode.removeAllXmlNode();
				xmlNode.appendXmlNode(xmlHeader);
				xmlNode.appendXmlNode(xmlContent);
			}
		} else if (nodeName != null && (nodeName.equals("o") || nodeName.equals("option"))) {
			String nodeValue = xmlParentNode.getStringAttribute(ATTR_VALUE);
			if (nodeValue != null && nodeValue.length() != 0) {
				// The parent's value is split on ", ", matching the join used at the
				// option-control branch; for parent value "a, b", options a and b are marked
				// selected and all others lose the mark.
				List<String> nodeValues = StringUtil.split(nodeValue, ", ");
				boolean isOptimized = nodeName.equals("o");
				String optionValue = xmlNode.getStringAttribute(isOptimized ? "v" : "value");
				if (nodeValues.indexOf(optionValue) != -1)
					xmlNode.setAttribute(isOptimized ? "s" : "selected", true);
				else
					xmlNode.removeAttribute(isOptimized ? "s" : "selected");
			}
		} else if (nodeName != null && nodeName.equals("dctm-relation")) {
			String relationName = xmlNode.getStringAttribute("id");
			relationName = relationName.replaceAll("_space_substitution_", " ");

			ID2RelationConfig relationConfig = D2RelationConfig.getInstance(getSession());
			// Whether the relation is multiple comes from the relation configuration.
			boolean isRepeating = relationConfig.isMultiple(relationName);
			xmlNode.setAttribute("is_multiple", isRepeating);

			if (m_persistentObject != null) {
				IDfRelationType relationType = getSession().getRelationType(relationName);
				// SYSTEM relations are read-only unless the user is superuser or system
				// administrator; PARENT relations are read-only when the user's permit on the
				// object is below RELATE.
				if (relationType != null && relationType.getSecurityType().equals("SYSTEM")) {
					if (!(getSession().getUser(null).isSuperUser() || getSession().getUser(null).isSystemAdmin()))
						xmlNode.setAttribute(DialogProcessor.ATTR_READONLY, true);
				} else if (relationType != null && relationType.getSecurityType().equals("PARENT")
						&& (m_persistentObject instanceof IDfSysObject)) {
					IDfSysObject sysObject = (IDfSysObject) m_persistentObject;
					if (sysObject.getPermit() < IDfACL.DF_PERMIT_RELATE)
						xmlNode.setAttribute(DialogProcessor.ATTR_READONLY, true);
				}

				Map<String, IDfId> map = relationConfig.getMapRelationIds(relationName, m_persistentObject.getObjectId());
				Iterator<Map.Entry<String, IDfId>> iterator = map.entrySet().iterator();

				// Multiple relations list each related object as an option with its id as value
				// and its name as label; single relations take only the first entry as name and
				// objectId.
				if (isRepeating) {
					while (iterator.hasNext()) {
						Map.Entry<String, IDfId> e = iterator.next();
						String objectName = e.getKey();
						IDfId objectId = e.getValue();

						XmlOptionEx xmlOption = new XmlOptionEx(objectId.toString(), objectName);
						xmlNode.appendXmlNode(xmlOption);
					}
				} else {
					if (iterator.hasNext()) {
						Map.Entry<String, IDfId> e = iterator.next();
						String objectName = e.getKey();
						IDfId objectId = e.getValue();

						xmlNode.setAttribute("value", objectName);
						xmlNode.setAttribute("objectId", objectId.toString());
					}
				}
			}
		} else {

			if (nodeName != null && nodeName.equals("hyperlink")) {
				String attrName = xmlNode.getStringAttribute(ATTR_ID);
				try {
					// Uses m_objectType, which is set by setObject or setDctmLabelsBundle;
					// repeating object values become selected options.
					IDfType documentType = getSession().getType(m_objectType);
					boolean isRepeating = DfTypeUtil.isTypeAttrRepeating(documentType, attrName);
					xmlNode.setAttribute("is_multiple", isRepeating);
					if (isRepeating) {
						if ((m_persistentObject != null) && (m_persistentObject.hasAttr(attrName))) {
							int count = m_persistentObject.getValueCount(attrName);
							for (int i = 0; i < count; i++) {
								String value = m_persistentObject.getRepeatingString(attrName, i);
								XmlOptionEx xmlOption = new XmlOptionEx(value, value, true);
								xmlNode.appendXmlNode(xmlOption);
							}
						}
					}
				} catch (D2MissingSessionException e) {
				}
			}

			if (m_checkImmutable && m_persistentObject != null) {
				String attrName = xmlNode.getStringAttribute(ATTR_ID);
				if (attrName != null) {
					if (m_persistentObject instanceof IDfSysObject) {
						IDfSysObject sysObject = (IDfSysObject) m_persistentObject;
						if (sysObject.isImmutable() && (m_persistentObject.hasAttr(attrName))) {
							IDfTypedObject attrDesc = getSession().getTypeDescription(sysObject.getTypeName(), attrName, null, null);
							if (!attrDesc.getBoolean("ignore_immutable")) {
								xmlNode.setAttribute(ATTR_READONLY, true);
								xmlNode.setAttribute(ATTR_IMMUTABLE, true);
							}
						}
					}
				}
			}

			// An assistance takes priority over filling the value directly.
			String assistanceType = xmlNode.getStringAttribute(ATTR_ASSISTANCE_TYPE);
			if (assistanceType != null && assistanceType.length() != 0)
				initAssistance(xmlNode, null);
			else if (m_persistentObject != null) {
				String attrName = xmlNode.getStringAttribute(ATTR_ID);
				if (nodeName != null && nodeName.equals("boolean")) {
					if (attrName != null && m_persistentObject.hasAttr(attrName) && m_initValueWithObject) {
						String value = m_persistentObject.getValue(attrName).toString();
						if (!StringUtil.isNullOrEmpty(value))
							xmlNode.setAttribute(ATTR_VALUE, DfUtil.toBoolean(value));
					}
				}

				// Values already set by the configuration or by the boolean branch are kept.
				if ((attrName != null) && (xmlNode.getAttribute(ATTR_VALUE) == null) && m_persistentObject.hasAttr(attrName)
						&& m_initValueWithObject) {
					if (CONTROL_WITH_OPTION_VALUE.contains(nodeName)) {
						// With static options, the comma-joined value drives the selection pass
						// over the children; without them, each repeating value, or the single
						// non-null-date value, becomes a selected option.
						if (xmlNode.hasChildNodes()) {
							xmlNode.setAttribute(ATTR_VALUE, m_persistentObject.getAllRepeatingStrings(attrName, ", "));
						} else if (DfTypeUtil.isAttrRepeating(m_persistentObject, attrName)) {
							int count = m_persistentObject.getValueCount(attrName);
							for (int i = 0; i < count; i++) {
								String value = m_persistentObject.getRepeatingString(attrName, i);
								XmlOptionEx xmlOption = new XmlOptionEx(value, value, true);
								xmlNode.appendXmlNode(xmlOption);
							}
						} else {
							IDfValue value = m_persistentObject.getValue(attrName);
							String strValue = (value.getDataType() == IDfType.DF_TIME && value.asTime().isNullDate()) ? null : value.toString();

							if (strValue != null) {
								XmlOptionEx xmlOption = new XmlOptionEx(strValue, strValue, true);
								xmlNode.appendXmlNode(xmlOption);
							}
						}
					} else {
						String value;
						String mappingValue = null;
						if (m_persistentObject.getAttrDataType(attrName) == IDfType.DF_TIME) {
							boolean displayTime = xmlNode.getBooleanAttribute(ATTR_DISPLAY_TIME, false);
							// Repeating dates are joined with ", " and carry no mapping value; a
							// single date also gets a mapping value unless it is null.
							if (DfTypeUtil.isAttrRepeating(m_persistentObject, attrName)) {
								StringBuilder timeBuffer = new StringBuilder(128);
								int count = m_persistentObject.getValueCount(attrName);
								for (int i = 0; i < count; i++) {
									IDfTime time = m_persistentObject.getRepeatingTime(attrName, i);
									if (i != 0)
										timeBuffer.append(", ");
									timeBuffer.append(DfUtilEx.getLocalizedDfTime(time, displayTime, m_locale));
								}
								value = timeBuffer.toString();
							} else {
								IDfTime time = m_persistentObject.getTime(attrName);
								value = DfUtilEx.getLocalizedDfTime(time, displayTime, m_locale);
								if (time.isNullDate() == false) {
									mappingValue = m_context.getPreferences().getD2DateFormat().format(time, displayTime);
								}
							}
							initDateFormat(xmlNode);
						} else {
							// Repeating values are joined with U+00AC for the value and with ", "
							// for the mapping; ["a","b"] gives value "a¬b" and mapping "a, b".
							if (DfTypeUtil.isAttrRepeating(m_persistentObject, attrName)) {
								mappingValue = m_persistentObject.getAllRepeatingStrings(attrName, ", ");
								value = m_persistentObject.getAllRepeatingStrings(attrName, "\u00ac");

								xmlNode.setAttribute(ATTR_REPEATING, true);
							} else
								value = m_persistentObject.getValue(attrName).toString();
						}
						xmlNode.setAttribute(ATTR_VALUE, value);
						if (mappingValue != null) {
							xmlNode.setAttribute(ATTR_MAPPING_VALUE, mappingValue);
						}
					}
				} else
					initValueDefault(xmlNode);
			} else {
				// Without an object, defaults come first; otherwise the type default: exactly one
				// default expression becomes the value, and zero or several become selected
				// options, so zero adds none.
				if (!initValueDefault(xmlNode)) {

					if (m_type != null) {
						String attrName = xmlNode.getStringAttribute(ATTR_ID);
						if (attrName != null)
							if (m_type.findTypeAttrIndex(attrName) != -1) {
								IDfTypedObject attrDesc = getSession().getTypeDescription(m_objectType, attrName, null, null);
								int count = attrDesc.getValueCount("default_expr_value");
								if (count != 1) {
									for (int i = 0; i < count; i++) {
										String value = attrDesc.getRepeatingString("default_expr_value", i);
										XmlOptionEx xmlOption = new XmlOptionEx(value, value, true);
										xmlNode.appendXmlNode(xmlOption);
									}
								} else {
									String value = attrDesc.getRepeatingString("default_expr_value", 0);
									xmlNode.setAttribute("value", value);
								}
							}
					}
				}
			}

			if (xmlNode.hasChildNodes()) {
				m_previousXmlNode = xmlNode;
				List<XmlNode> xmlChildNodes = xmlNode.getChildNodes();
				for (int i = 0; i < xmlChildNodes.size(); i++) {
					XmlNode xmlChildNode = xmlChildNodes.get(i);
					// The current node is passed as parent because the option branch reads the
					// selection from the parent's value.
					initValues(xmlNode, xmlChildNode);
				}

			}
		}
	}

	/**
	 * Returns true whenever the attribute has a key in the defaults, even when its value is null
	 * and nothing is written, so callers then skip the type defaults.
	 */
	private boolean initValueDefault(XmlNode xmlNode) throws DfException, D2fsException {
		boolean result = false;
		if (m_defaultValues != null) {
			String attrName = xmlNode.getStringAttribute(ATTR_ID);
			if (attrName != null && m_defaultValues.containsKey(attrName)) {
				Object objectValue = m_defaultValues.get(attrName);
				if (objectValue != null) {
					if (objectValue instanceof List<?>) {
						List<?> listValues = (List<?>) objectValue;
						// Labels and texts show a List as one joined value: U+00AC between values
						// and ", " plus a space between mapping parts; ["a","b"] gives value "a¬b"
						// and mapping "a,  b". Null dates add only separators.
						if (xmlNode.getName().equals("label") || xmlNode.getName().equals("text")) {
							StringBuilder value = new StringBuilder();
							StringBuilder mappingValue = new StringBuilder();

							boolean isDate = false;
							boolean displayTime = xmlNode.getBooleanAttribute(ATTR_DISPLAY_TIME, false);

							for (int i = 0; i < listValues.size(); i++) {
								Object oValue = listValues.get(i);
								if (i > 0) {
									mappingValue.append(", ").append(" ");
									value.append("\u00ac");
								}

								if (oValue instanceof IDfTime) {
									IDfTime time = (IDfTime) oValue;
									if (time.isNullDate() == false) {

										mappingValue.append(m_context.getPreferences().getD2DateFormat().format(time, displayTime));

										value.append(DfUtilEx.getLocalizedDfTime(time, displayTime, m_locale));
									}
									isDate = true;
								} else if (oValue instanceof String) {
									mappingValue.append((String) oValue);

									value.append((String) oValue);
								} else {
									mappingValue.append(oValue.toString());

									value.append(oValue.toString());
								}
							}
							xmlNode.setAttribute(ATTR_VALUE, value);
							xmlNode.setAttribute(ATTR_MAPPING_VALUE, mappingValue);
							xmlNode.setAttribute(ATTR_REPEATING, true);
							if (isDate) {
								initDateFormat(xmlNode);
							}
						} else {
							// Other controls get one selected option per element, built from the
							// display text and the mapping text; a null date gives an option with
							// both texts null.
							for (int i = 0; i < listValues.size(); i++) {
								Object oValue = listValues.get(i);
								String value = null;
								String mappingValue = null;
								if (oValue instanceof IDfTime) {
									IDfTime time = (IDfTime) oValue;
									boolean displayTime = xmlNode.getBooleanAttribute(ATTR_DISPLAY_TIME, false);

									if (time.isNullDate() == false) {
										mappingValue = m_context.getPreferences().getD2DateFormat().format(time, displayTime);
										value = DfUtilEx.getLocalizedDfTime(time, displayTime, m_locale);
									}
								} else if (oValue instanceof String) {
									mappingValue = (String) oValue;
									value = (String) oValue;
								} else {
									mappingValue = oValue.toString();
									value = oValue.toString();
								}

								XmlOptionEx xmlOption = new XmlOptionEx(value, mappingValue, true);
								xmlNode.appendXmlNode(xmlOption);

								if (oValue instanceof IDfTime) {
									initDateFormat(xmlNode);
								}
							}
						}
					} else {
						// A single date uses the input format for the value and the display format
						// for the mapping; a null date gives an empty value and no mapping.
						if (objectValue instanceof IDfTime) {
							IDfTime time = (IDfTime) objectValue;
							boolean displayTime = xmlNode.getBooleanAttribute(ATTR_DISPLAY_TIME, false);

							if (time.isNullDate()) {
								xmlNode.setAttribute(ATTR_VALUE, "");
							} else {
								D2DateFormat d2DateFormat = m_context.getPreferences().getD2DateFormat();
								xmlNode.setAttribute(ATTR_VALUE, d2DateFormat.formatInput(time.getDate(), displayTime));
							}

							if (time.isNullDate() == false) {
								String mappingValue = m_context.getPreferences().getD2DateFormat().format(time, displayTime);
								xmlNode.setAttribute(ATTR_MAPPING_VALUE, mappingValue);
							}

						} else if (objectValue instanceof String && ((String) objectValue).indexOf("\u00ac") != -1) {
							List<String> listValues = StringUtil.split((String) objectValue, "\u00ac");
							for (int i = 0; i < listValues.size(); i++) {
								String value = listValues.get(i);
								XmlOptionEx xmlOption = new XmlOptionEx(value, value, true);
								xmlNode.appendXmlNode(xmlOption);
							}
						} else
							xmlNode.setAttribute(ATTR_VALUE, objectValue.toString());

						if (objectValue instanceof IDfTime) {
							initDateFormat(xmlNode);
						}
					}
				}
				result = true;
			}
		}
		return result;
	}

	private void initDateFormat(XmlNode xmlNode) throws D2fsException, DfException {
		boolean displayTime = xmlNode.getBooleanAttribute(ATTR_DISPLAY_TIME, false);
		// Preferences come from the context when there is one, else from the session; both
		// patterns must come from SimpleDateFormat for the casts to hold.
		D2DateFormat d2DateFormat = (m_context != null ? m_context.getPreferences() : D2cPreferences.getInstance(getSession())).getD2DateFormat();

		String mappingFormat = ((SimpleDateFormat) d2DateFormat.getDateFormat(displayTime)).toPattern();
		String inputFormat = ((SimpleDateFormat) d2DateFormat.getDateInputFormat()).toPattern();
		xmlNode.setAttribute(ATTR_MAPPING_FORMAT, mappingFormat);
		xmlNode.setAttribute(ATTR_VALUE_FORMAT, inputFormat);
	}

	private void initMaxLength(XmlNode xmlNode) throws DfException {
		// Without a type the whole subtree is skipped, because the recursion is inside this check.
		if (m_type != null) {
			String nodeName = xmlNode.getName();
			if (nodeName != null) {
				String attrName = xmlNode.getStringAttribute(ATTR_ID);
				if (attrName != null) {
					int attrPos = m_type.findTypeAttrIndex(attrName);
					if (attrPos != -1 && m_type.getTypeAttrDataTypeAt(attrPos) == IDfType.DF_STRING) {
						int maxLength = m_type.getTypeAttrLengthAt(attrPos);
						xmlNode.setAttribute(ATTR_MAXLENGTH, maxLength);
					}
				}
			}
			if (xmlNode.hasChildNodes()) {
				List<XmlNode> childNodes = xmlNode.getChildNodes();
				for (int i = 0; i < childNodes.size(); i++) {
					XmlNode childNode = childNodes.get(i);
					initMaxLength(childNode);
				}
			}
		}
	}

	private void appendDictionaryValues(XmlNode xmlNode, List<?> selectedValues, Set<?> setValues, boolean isARepeating) throws DfException, D2fsException {
		// Label nodes show the selected values joined with U+00AC for repeating attributes, else
		// with ", ", and their dictionary labels joined with ", ". The dictionary settings are
		// then removed.
		if (xmlNode.getName().equals("label")) {
			if (selectedValues != null && selectedValues.size() >= 1) {
				StringBuilder values = new StringBuilder();
				StringBuilder mappingValues = new StringBuilder();
				for (int i = 0; i < selectedValues.size(); i++) {
					String value = selectedValues.get(i).toString();
					if (values.length() != 0)
						values.append(isARepeating ? "\u00ac" : ", ");
					values.append(value);

					String dictionaryName = xmlNode.getStringAttribute(ATTR_ASSISTANCE_DICTIONARY);
					String aliasLocale = getAliasLocale(xmlNode);
					String label = D2DictionaryCache.getCacheLabel(getSession(), dictionaryName, aliasLocale, m_persistentObject, value);
					if (mappingValues.length() != 0)
						mappingValues.append(", ");
					mappingValues.append(label);
				}

				xmlNode.setAttribute(ATTR_VALUE, values.toString());
				xmlNode.setAttribute(ATTR_MAPPING_VALUE, mappingValues.toString());
			}
			xmlNode.removeAttribute(ATTR_ASSISTANCE_DICTIONARY);
			xmlNode.removeAttribute(ATTR_ASSISTANCE_DICTIONARY_ALIAS);
			xmlNode.removeAttribute(ATTR_ASSISTANCE_DICTIONARY_LOCALE);
		} else {
			String dictionaryName = xmlNode.getStringAttribute(ATTR_ASSISTANCE_DICTIONARY);
			String aliasLocale = getAliasLocale(xmlNode);

			String dql = D2DictionaryCache.getDql(getSession(), dictionaryName);
			// A dictionary whose DQL depends on $value or $repeatingvalue cannot be served from
			// the cache, so the control becomes a DQL assistance; the alias or locale becomes the
			// label template that setXmlDqlEx uses to pick the label column.
			if (dql != null && dql.length() != 0 && (dql.indexOf("$value(") != -1 || dql.indexOf("$repeatingvalue(") != -1)) {
				xmlNode.setAttribute(ATTR_ASSISTANCE_TYPE, ASSISTANCE_DQL);
				xmlNode.setAttribute(ATTR_ASSISTANCE_DQL, dql);
				xmlNode.setAttribute(ATTR_ASSISTANCE_REGISTER_LABEL, aliasLocale);

				xmlNode.removeAttribute(ATTR_ASSISTANCE_DICTIONARY);
				xmlNode.removeAttribute(ATTR_ASSISTANCE_DICTIONARY_ALIAS);
				xmlNode.removeAttribute(ATTR_ASSISTANCE_DICTIONARY_LOCALE);
			} else {
				// Cached options are appended; asynchronous controls keep their dictionary
				// settings, while synchronous ones drop them once the options are inline.
				boolean isAsynchronous = xmlNode.getBooleanAttribute(ATTR_ASYNCHRONOUS, false);
				try {
					xmlNode.appendAllChildNode(D2DictionaryCache.getCacheXmlValues(getSession(), dictionaryName, aliasLocale, m_persistentObject, selectedValues,
							setValues, isEditable(xmlNode), isAsynchronous));
				} catch (DfException e) {
					// Lookup failures are logged and the control stays without options, except a
					// dictionary not found by name, which propagates.
					LOG.error("{}", e);
					if ((Object) e instanceof C6ObjectNotFoundByNameException)
						throw e;
				}
				if (!isAsynchronous) {
					xmlNode.removeAttribute(ATTR_ASSISTANCE_DICTIONARY);
					xmlNode.removeAttribute(ATTR_ASSISTANCE_DICTIONARY_ALIAS);
					xmlNode.removeAttribute(ATTR_ASSISTANCE_DICTIONARY_LOCALE);
				}
			}
		}
	}

	private void transformRegisterValues(XmlNode xmlNode, List<?> selectedValues, Set<?> setValues) throws DfException {
		String register = xmlNode.getStringAttribute(ATTR_ASSISTANCE_REGISTER);
		boolean isAsynchronous = xmlNode.getBooleanAttribute(ATTR_ASYNCHRONOUS, false);
		String keyRegister = xmlNode.getStringAttribute(ATTR_ASSISTANCE_REGISTER_KEY);
		String labelRegister = xmlNode.getStringAttribute(ATTR_ASSISTANCE_REGISTER_LABEL);
		String whereRegister = xmlNode.getStringAttribute(ATTR_ASSISTANCE_REGISTER_WHERE);

		// Asynchronous registers become a DQL filtered through $value(filter); key "code", label
		// "name", register "countries" and where "active=1" give "select code as name,name as
		// label from dm_dbo.countries where (active=1)and ($value(filter))".
		if (isAsynchronous) {
			StringBuilder dql = new StringBuilder();

			dql.append("select ");
			dql.append(keyRegister);
			dql.append(" as name,");
			dql.append(labelRegister);
			dql.append(" as label from dm_dbo.");
			dql.append(register);
			dql.append(" where ");

			if (whereRegister == null)
				dql.append("$value(filter)");
			else if (whereRegister.contains("($value(filter))"))
				dql.append(whereRegister);
			else {
				dql.append('(');
				dql.append(whereRegister);
				dql.append(")and ($value(filter))");
			}

			xmlNode.setAttribute(ATTR_ASSISTANCE_TYPE, ASSISTANCE_DQL);
			xmlNode.setAttribute(ATTR_ASSISTANCE_DQL, dql);
			xmlNode.removeAttribute(ATTR_ASSISTANCE_REGISTER);
			xmlNode.removeAttribute(ATTR_ASSISTANCE_REGISTER_KEY);
			xmlNode.removeAttribute(ATTR_ASSISTANCE_REGISTER_LABEL);
			xmlNode.removeAttribute(ATTR_ASSISTANCE_REGISTER_WHERE);
		} else {
			StringBuilder dql = new StringBuilder();
			List<String> keyRegisterAttributes = null;
			List<String> labelRegisterAttributes = null;

			dql.append("select ");

			// A key or label with $value( expressions selects the attributes named inside them and
			// keeps the template for setXmlDqlEx; a plain one is aliased as name or label and its
			// template is removed. If the key gives code and the label gives code and name, the
			// select list is "code,name".
			if (keyRegister.contains("$value(")) {
				keyRegisterAttributes = DfUtilEx.getDollarValueAttributes(keyRegister);
				dql.append(ArrayUtil.join(keyRegisterAttributes, ','));
			} else {
				dql.append(keyRegister);
				dql.append(" as name");
				xmlNode.removeAttribute(ATTR_ASSISTANCE_REGISTER_KEY);
			}
			dql.append(",");
			if (labelRegister.contains("$value(")) {
				labelRegisterAttributes = DfUtilEx.getDollarValueAttributes(labelRegister);
				if (keyRegisterAttributes != null)
					labelRegisterAttributes = (List<String>) CollectionUtils.subtract(labelRegisterAttributes, keyRegisterAttributes);
				dql.append(ArrayUtil.join(labelRegisterAttributes, ','));
			} else {
				dql.append(labelRegister);
				dql.append(" as label");
				xmlNode.removeAttribute(ATTR_ASSISTANCE_REGISTER_LABEL);
			}
			dql.append(" from dm_dbo.");
			dql.append(register);
			if (whereRegister != null) {
				dql.append(" where ");
				dql.append(whereRegister);
			}

			xmlNode.setAttribute(ATTR_ASSISTANCE_TYPE, ASSISTANCE_DQL);
			xmlNode.setAttribute(ATTR_ASSISTANCE_DQL, dql);
			xmlNode.removeAttribute(ATTR_ASSISTANCE_REGISTER);
			xmlNode.removeAttribute(ATTR_ASSISTANCE_REGISTER_WHERE);
		}
	}

	private boolean isEditable(XmlNode xmlNode) {
		// A grid column takes its editability from the control type copied into its type
		// attribute; any other node from its own name.
		return xmlNode.getName().equals("col") ? xmlNode.getStringAttribute(ATTR_TYPE).endsWith(SUFFIX_EDITABLE) : xmlNode.getName()
				.endsWith(SUFFIX_EDITABLE);
	}

	private int getDictionaryPos(XmlNode xmlMatrix, String dictionaryName) {
		int result = -1;

		// level_count must hold a number, and xml_taxo_level<i> must exist for each level; -1 is
		// returned when no level names the dictionary.
		int levelCount = Integer.parseInt(xmlMatrix.getStringAttribute("level_count"));
		for (int i = 0; i < levelCount; i++) {
			String taxoLevel = xmlMatrix.getStringAttribute(new StringBuilder("xml_taxo_level").append(i).toString());
			if (taxoLevel.equals(dictionaryName)) {
				result = i;
				break;
			}
		}

		return result;
	}

	private void updateMatrixLabels(XmlNode xmlMatrix, String dictionaryName, String aliasLocale) throws DfException, D2fsException {
		if (aliasLocale != null && aliasLocale.length() != 0) {
			String currentDocbase = getSession().getDocbaseName();
			KeyTaxonomy key = new KeyTaxonomy(currentDocbase, xmlMatrix.getStringAttribute("xml_taxo_name"),
					m_configDialog.getStringAttribute("d2_property_config"), dictionaryName, aliasLocale);
			// The key is recorded before the labels are written, so later calls for the same key
			// skip the work.
			if (!s_updateMatrixLabels.contains(key.toString())) {
				StopWatch stopWatch = new StopWatch(true);
				s_updateMatrixLabels.add(key.toString());
				int posLevel = getDictionaryPos(xmlMatrix, dictionaryName);

				D2DictionaryInfoMap dictValues = D2DictionaryCache.getCacheValues(getSession(), dictionaryName, aliasLocale, m_persistentObject);

				// The first child holds the rows, the node that getDialog reads as data; attribute
				// v<level> of each row holds the key at that level and l<level> receives the
				// label, for example v1="FR" with the dictionary label "France" gives l1="France".
				// Missing labels fall back to the key.
				XmlNode xmlData = xmlMatrix.getChildNodes().get(0);
				List<XmlNode> childNodes = xmlData.getChildNodes();
				if (childNodes != null) {
					for (Iterator<XmlNode> iterator = childNodes.iterator(); iterator.hasNext();) {
						XmlNode xmlNode = iterator.next();

						String keyName = xmlNode.getStringAttribute(new StringBuilder("v").append(posLevel).toString());
						if (keyName != null && keyName.length() != 0) {
							String label = dictValues.getLabel(keyName);
							if (label == null)
								label = keyName;
							xmlNode.setAttribute(new StringBuilder("l").append(posLevel).toString(), label);
						}
					}
				}
				LOG.debug("updateMatrixLabels {}", stopWatch);
			}
		}
	}

	public static XmlNode getXmlDql(IDfSession session, String dql, Object attributes, List<?> selectedValues, boolean isEditable, boolean isAsynchronous,
			String nameTemplate, String labelTemplate) throws DfException {
		return getXmlDql(session, dql, attributes, selectedValues, isEditable, isAsynchronous, nameTemplate, labelTemplate, false);
	}

	public static XmlNode getXmlDql(IDfSession session, String dql, Object attributes, List<?> selectedValues, boolean isEditable, boolean isAsynchronous,
			String nameTemplate, String labelTemplate, boolean previewMode) throws DfException {
		XmlNode result = new XmlNode();
		List<?> tmpSelectedValues = null;
		// A copy is made because setXmlDqlEx nulls matched entries; the caller's list stays
		// unchanged.
		if (selectedValues != null)
			tmpSelectedValues = new ArrayList<Object>(selectedValues);
		String tmpDql = dql;

		if (isAsynchronous) {
			// Asynchronous controls list only their selected values, so without a selection
			// nothing is queried.
			if (tmpSelectedValues == null || tmpSelectedValues.size() == 0)
				return result;

			// The column aliased as name is taken from the DQL so the filter can target it; when
			// the pattern does not match, the filter is empty.
			Matcher matcherAttrDqlName = getDqlRegexPatternName().matcher(dql);

			// the selected values are queried by chunks of 400
			StringBuilder bufferFilter = new StringBuilder();
			// j counts values in the current chunk; the query runs at 400 values or at the last
			// value. With selection x and y and column r_object_id, the filter is "r_object_id in
			// ('x','y')".
			for (int i = 0, j = 0; i < tmpSelectedValues.size(); i++) {
				j++;
				if (bufferFilter.length() != 0)
					bufferFilter.append(',');
				String value = (String) tmpSelectedValues.get(i);

				if (value != null) {
					// Quotes inside values are escaped before the value is placed between single
					// quotes in the DQL.
					bufferFilter.append('\'').append(StringUtil.escapeQuote(value)).append('\'');

					if (j == 400 || i == tmpSelectedValues.size() - 1) {
						String filter = "";
						if (matcherAttrDqlName.matches())
							filter = new StringBuilder(matcherAttrDqlName.group(1)).append(" in (").append(bufferFilter.toString()).append(')').toString();

						Map<String, Object> tmpAttributes = new HashMap<String, Object>();
						tmpAttributes.put("filter", filter);

						if (previewMode)
							DfUtilEx.addEmptyValueForDollarValueAndDollarRepeatingValue(dql, tmpAttributes);

						tmpDql = D2DollarReplace.getString(dql, tmpAttributes);

						setXmlDqlEx(session, tmpDql, attributes, tmpSelectedValues, isAsynchronous, nameTemplate, labelTemplate, previewMode, result);

						bufferFilter = new StringBuilder();
						j = 0;
					}
				}
			}
		} else
			setXmlDqlEx(session, tmpDql, attributes, tmpSelectedValues, isAsynchronous, nameTemplate, labelTemplate, previewMode, result);

		// Selected values that no query row matched are still non-null here and are added as
		// selected options at their original position; on non-editable controls they are marked in
		// error and deprecated, except "#####".
		if (tmpSelectedValues != null) {
			for (int i = 0; i < tmpSelectedValues.size(); i++) {
				String key = (String) tmpSelectedValues.get(i);
				if (key != null && key.length() != 0) {

					XmlOptionEx xmlOption = new XmlOptionEx(key, key, true);
					xmlOption.setPosition(i);
					if (!isEditable && !key.equals("#####")) {
						xmlOption.setError();
						xmlOption.setAttribute("c", xmlOption.getAttribute("c") + " ErrorDeprecated");
					}
					result.appendXmlNode(xmlOption);
				}
			}
		}
		return result;
	}

	private static void setXmlDqlEx(IDfSession session, String dql, Object attributes, List<?> tmpSelectedValues, boolean isAsynchronous, String nameTemplate,
			String labelTemplate, boolean previewMode, XmlNode result) throws DfException {
		IDfCollection col = null;
		String tmpDql = dql;
		IDfQuery query = new DfQuery();
		try {

			// A locale label template becomes a column name; "fr" gives "label_fr", and "auto"
			// with an English session gives "label_en".
			if (labelTemplate != null) {
				if (D2Dictionary.isLocale(labelTemplate))
					labelTemplate = new StringBuilder("label_").append(labelTemplate).toString();
				else if (labelTemplate.equals("auto"))
					labelTemplate = new StringBuilder("label_").append(DfSessionUtil.getLocale(session).getLanguage()).toString();
			}

			// In preview mode, empty entries for every $value and $repeatingvalue are added to the
			// caller's map itself before replacement.
			if (previewMode && (attributes instanceof Map<?, ?>)) {
				DfUtilEx.addEmptyValueForDollarValueAndDollarRepeatingValue(tmpDql, (Map<?, ?>) attributes);
			}

			if (attributes != null)
				tmpDql = D2DollarReplace.getStringForDql(tmpDql, attributes);

			// replace the remaining $value with empty strings
			if ((tmpDql.indexOf("$value(") != -1) || (tmpDql.indexOf("$repeatingvalue(") != -1)) {
				Map<?, ?> tmpMap = (attributes == null || (attributes instanceof IDfPersistentObject)) ? new HashMap<Object, Object>()
						: new HashMap<Object, Object>((Map<?, ?>) attributes);
				DfUtilEx.addEmptyValueForDollarValueAndDollarRepeatingValue(tmpDql, tmpMap);
				tmpDql = D2DollarReplace.getStringForDql(tmpDql, (Object) tmpMap);
			}

			query.setDQL(tmpDql);
			LOG.debug("DQL : {}", tmpDql);

			col = query.execute(session, IDfQuery.DF_CACHE_QUERY);
			while (col.next()) {
				// A row without an is_enabled column counts as enabled.
				boolean isEnabled = col.hasAttr("is_enabled") ? col.getBoolean("is_enabled") : true;
				String name = null;
				// The name comes from the name template, else the "name" column, else the first
				// column; the label from the template column or expression, else the "label"
				// column, else the second column, or the first when only one exists. An empty
				// label falls back to the name.
				if (nameTemplate != null)
					name = D2DollarReplace.getStringForDql(nameTemplate, col);
				else if (col.hasAttr(ATTR_DQL_NAME))
					name = col.getString(ATTR_DQL_NAME);
				else
					name = col.getString(col.getAttr(0).getName());
				if (name == null)
					name = "";

				String label = null;
				if (labelTemplate != null) {
					if (col.hasAttr(labelTemplate))
						label = col.getString(labelTemplate);
					else {
						if (labelTemplate.indexOf("$value(") != -1)
							label = D2DollarReplace.getStringForDql(labelTemplate, col);
					}
				} else if (col.hasAttr(ATTR_DQL_LABEL))
					label = col.getString(ATTR_DQL_LABEL);
				else
					label = col.getString(col.getAttr(col.getAttrCount() > 1 ? 1 : 0).getName());

				if (label == null || label.length() == 0)
					label = name;

				int selectedPos = (tmpSelectedValues == null) ? -1 : tmpSelectedValues.indexOf(name);
				boolean isSelected = selectedPos != -1;
				// Asynchronous queries emit only selected rows; disabled rows appear only when
				// selected and are then marked deprecated.
				if (!isAsynchronous || isSelected) {
					if (isEnabled || (!isEnabled && isSelected)) {
						XmlOptionEx xmlOption = new XmlOptionEx(name, label, isSelected);
						if (isSelected) {
							xmlOption.setPosition(selectedPos);
							if (!isEnabled)
								xmlOption.setDeprecated();
						}
						result.appendXmlNode(xmlOption);
					}
				}

				// Every occurrence of the name in the selection is nulled, so duplicates are
				// consumed and the leftover loop in getXmlDql skips matched values.
				if (isSelected && tmpSelectedValues != null) {
					do {
						tmpSelectedValues.set(selectedPos, null);
						selectedPos = tmpSelectedValues.indexOf(name);
					} while (selectedPos != -1);
				}
			}
		} catch (DfException e) {
			// Only DQL syntax errors reach the caller; other query errors are logged and leave the
			// options built so far.
			String msgId = e.getMessageId();
			if (!(StringUtil.isNullOrEmpty(msgId)) && msgId.equals("DM_QUERY_E_SYNTAX"))
				throw e;
			else
				LOG.error("{}", e);
		} finally {
			if (col != null)
				col.close();
		}

	}

	/**
	 * An alias takes precedence; otherwise the locale is used, and "auto" means the session
	 * language.
	 */
	private String getAliasLocale(XmlNode xmlNode) {
		String result = xmlNode.getStringAttribute(ATTR_ASSISTANCE_DICTIONARY_ALIAS);
		if (result == null || result.length() == 0) {
			result = xmlNode.getStringAttribute(ATTR_ASSISTANCE_DICTIONARY_LOCALE);
			if (result != null)
				if (result.equals("auto"))
					result = m_locale.getLanguage();
		}

		return result;
	}

	/**
	 * Collects the text between each "getValue(" and the next ")"; "getValue(a) == 1 &&
	 * getValue(b)" gives {a, b}. A "getValue(" without a closing parenthesis is skipped.
	 */
	public static Set<String> getAttributesInCondition(String condition) {
		Set<String> result = new HashSet<String>();

		int posStart = condition.indexOf(GET_VALUE);
		while (posStart != -1) {
			int posEnd = condition.indexOf(')', posStart);
			if (posEnd != -1) {
				String attrName = condition.substring(posStart + GET_VALUE_LENGTH, posEnd);
				result.add(attrName);
				posStart = condition.indexOf(GET_VALUE, posEnd + 1);
			} else
				posStart = condition.indexOf(GET_VALUE, posStart + 1);
		}

		return result;
	}

	/**
	 * Only reads the cache; returns null until initAssistance has loaded the matrix for this key.
	 */
	public static XmlNode getXmlTaxonomy(String docbaseName, String taxonomyName, String propertyConfigName) {
		XmlNode result = null;
		KeyTaxonomy key = new KeyTaxonomy(docbaseName, taxonomyName, propertyConfigName, null, null);
		if (s_xmlTaxonomies.containsKey(key.toString()))
			result = s_xmlTaxonomies.get(key.toString());

		return result;
	}

	/**
	 * Copies of the key collections are iterated so entries can be removed during the loop; the
	 * static lock keeps concurrent refreshes apart.
	 */
	private static synchronized void refreshCache(String propertyConfigName) {
		if (propertyConfigName != null && propertyConfigName.length() != 0) {
			KeyTaxonomy key = new KeyTaxonomy(null, null, propertyConfigName, null, null);
			Set<String> keySet = s_xmlTaxonomies.keySet();
			for (Iterator<String> iterator = new ArrayList<String>(keySet).iterator(); iterator.hasNext();) {
				KeyTaxonomy tmpKey = new KeyTaxonomy(iterator.next());
				if (tmpKey.equals(key))
					s_xmlTaxonomies.remove(tmpKey.toString());
			}

			for (Iterator<String> iterator = new ArrayList<String>(s_updateMatrixLabels).iterator(); iterator.hasNext();) {
				KeyTaxonomy tmpKey = new KeyTaxonomy(iterator.next());
				if (tmpKey.equals(key))
					s_updateMatrixLabels.remove(tmpKey.toString());
			}
		}
	}

	private void initAssistance(XmlNode xmlNode, XmlNode xmlGrid) throws DfException, D2fsException {
		StopWatch stopWatch = new StopWatch(true);
		String nodeName = xmlNode.getName();
		String assistanceType = xmlNode.getStringAttribute(ATTR_ASSISTANCE_TYPE);
		String attrName = xmlNode.getStringAttribute(ATTR_ID);
		List<Object> selectedValues = null;
		// Selected values come from the object attribute when object values are used, else from
		// the defaults, else from the type's default expressions. A null single date gives an
		// empty selection.
		if (m_persistentObject != null && m_persistentObject.hasAttr(attrName) && m_initValueWithObject) {
			selectedValues = new ArrayList<Object>();
			if (DfTypeUtil.isAttrRepeating(m_persistentObject, attrName)) {
				int count = m_persistentObject.getValueCount(attrName);
				for (int i = 0; i < count; i++) {
					String value = m_persistentObject.getRepeatingString(attrName, i);
					selectedValues.add(value);
				}
			} else {
				IDfValue value = m_persistentObject.getValue(attrName);
				if (value.getDataType() != IDfType.DF_TIME || value.asTime().isNullDate() != true)
					selectedValues.add(value.toString());
			}
		} else if (m_defaultValues != null && m_defaultValues.containsKey(attrName)) {
			Object defaultValue = m_defaultValues.get(attrName);
			if (defaultValue instanceof List) {
				// A List default is used as is; getXmlDql copies it before matching, so it is not
				// modified there.
				selectedValues = (List<Object>) defaultValue;
			} else {
				selectedValues = new ArrayList<Object>();
				if (defaultValue != null)
					selectedValues.add(defaultValue.toString());
			}
		} else if (m_type != null) {
			if (attrName != null) {
				if (m_type.findTypeAttrIndex(attrName) != -1) {
					IDfTypedObject attrDesc = getSession().getTypeDescription(m_objectType, attrName, null, null);
					int count = attrDesc.getValueCount("default_expr_value");
					if (count > 0) {
						selectedValues = new ArrayList<Object>();

						for (int i = 0; i < count; i++) {
							String value = attrDesc.getRepeatingString("default_expr_value", i);
							selectedValues.add(value);
						}
					}
				}
			}
		}

		if (assistanceType.equals(DialogProcessor.ASSISTANCE_REGISTER)) {
			transformRegisterValues(xmlNode, selectedValues, null);
			// The type is read again after each rewrite, so a register or dictionary turned into
			// DQL falls through to the dql branch below.
			assistanceType = xmlNode.getStringAttribute(ATTR_ASSISTANCE_TYPE);
		}

		if (assistanceType.equals(DialogProcessor.ASSISTANCE_DICTIONARY)) {
			// The repeating flag is true only when an object is set and has the attribute.
			appendDictionaryValues(xmlNode, selectedValues, null, m_persistentObject == null ? false : m_persistentObject.hasAttr(attrName) ? DfTypeUtil
					.isAttrRepeating(m_persistentObject, attrName) : false);
			assistanceType = xmlNode.getStringAttribute(ATTR_ASSISTANCE_TYPE);
		}

		if (assistanceType.equals(DialogProcessor.ASSISTANCE_DQL)) {
			String dql = xmlNode.getStringAttribute(ATTR_ASSISTANCE_DQL, "");
			boolean isAsynchronous = xmlNode.getBooleanAttribute(ATTR_ASYNCHRONOUS, false);
			List<String> depAttrsName = new ArrayList<String>();
			StringBuilder dependencies = new StringBuilder(128);
			D2DollarProcessor dollarProcessor = new D2DollarProcessor(dql, null);
			for (D2DollarItem dollarItem : dollarProcessor.getDollarItems()) {
				String dollarParameter = dollarItem.getParameter();
				if (dollarParameter != null && dollarParameter.length() != 0 && !dollarItem.getType().equals("dqlvalue")) {
					if (dependencies.length() != 0)
						dependencies.append(',');
					String tmpAttrName = StringUtil.split(dollarParameter, '.').get(0);
					dependencies.append(tmpAttrName);
					depAttrsName.add(tmpAttrName);
				}
			}
			// Dependencies are published for the client; a synchronous DQL without dependencies is
			// dropped once its options are inline.
			if (dependencies.length() > 0) {
				xmlNode.setAttribute(ATTR_DEPENDENCIES, dependencies.toString());
			} else if (!isAsynchronous)
				xmlNode.removeAttribute(ATTR_ASSISTANCE_DQL);
			Object attributes = m_persistentObject;
			if (attributes == null)
				attributes = m_defaultValues;
			// if the assistance is into a grid and the dql has an attribute
			// dependency
			if (nodeName.equals("col") && xmlNode.getAttribute(ATTR_DEPENDENCIES) != null) {
				int count = 0;
				if ((m_persistentObject != null) && (m_persistentObject.hasAttr(attrName)))
					count = m_persistentObject.getValueCount(attrName);
				else if (m_defaultValues != null && m_defaultValues.containsKey(attrName)) {
					Object tmpValue = m_defaultValues.get(attrName);
					if (tmpValue instanceof List) {
						List<?> list = (List<?>) tmpValue;
						count = list.size();
					}
				}
				for (int r = 0; r < count; r++) {
					Map<String, Object> tmpAttributes = new HashMap<String, Object>();
					for (int i = 0; i < depAttrsName.size(); i++) {
						String tmpAttrName = depAttrsName.get(i);
						Object tmpAttrValue = "";
						if ((m_persistentObject != null) && (m_persistentObject.hasAttr(tmpAttrName))) {
							if (DfTypeUtil.isAttrRepeating(m_persistentObject, tmpAttrName)) {
								if (xmlGrid.findXmlNodeByAttribute(ATTR_ID, tmpAttrName) == -1) {
									List<String> dqlRepeatingList = new ArrayList<String>();
									for (int v = 0; v < m_persistentObject.getValueCount(tmpAttrName); v++) {
										dqlRepeatingList.add(m_persistentObject.getRepeatingString(tmpAttrName, v));
									}
									tmpAttrValue = dqlRepeatingList;
								} else {

									if (r < m_persistentObject.getValueCount(tmpAttrName))
										tmpAttrValue = m_persistentObject.getRepeatingString(tmpAttrName, r);
									else
										tmpAttrValue = "";
								}
							} else
								tmpAttrValue = m_persistentObject.getString(tmpAttrName);
						} else {
							if (m_defaultValues != null && m_defaultValues.containsKey(tmpAttrName)) {
								Object mapAttrValue = m_defaultValues.get(tmpAttrName);
								if (mapAttrValue != null) {
									if (mapAttrValue instanceof List<?>) {
										List<?> list = (List<?>) mapAttrValue;
										tmpAttrValue = r < list.size() ? list.get(r).toString() : "";
									} else
										tmpAttrValue = mapAttrValue.toString();
								}
							}
						}
						tmpAttributes.put(tmpAttrName, tmpAttrValue);
					}

					List<Object> tmpSelectedValues = new ArrayList<Object>();
					if ((m_persistentObject != null) && (m_persistentObject.hasAttr(attrName))) {
						tmpSelectedValues.add(m_persistentObject.getRepeatingString(attrName, r));
					} else if (m_defaultValues != null && m_defaultValues.containsKey(attrName) && (m_defaultValues.get(attrName) instanceof List)) {
						tmpSelectedValues.add(((List<?>) m_defaultValues.get(attrName)).get(r));
					}

					String keyTemplate = xmlNode.getStringAttribute(ATTR_ASSISTANCE_REGISTER_KEY);
					String labelTemplate = xmlNode.getStringAttribute(ATTR_ASSISTANCE_REGISTER_LABEL);

					try {
						xmlNode.appendAllChildNode(getXmlDql(getSession(), dql, tmpAttributes, tmpSelectedValues, isEditable(xmlNode), isAsynchronous, keyTemplate,
								labelTemplate));
					} catch (DfException e) {
						String msgId = e.getMessageId();
						// Syntax errors become a failure, with "yacc" in the message selecting the
						// stack-overflow key; the failure is wrapped in D2fsException. Other query
						// errors are ignored and leave that row without options.
						if (!(StringUtil.isNullOrEmpty(msgId)) && msgId.equals("DM_QUERY_E_SYNTAX")) {
							try {
								D2fsExceptionManager.throwD2FailureException(
										m_context,
										e.getMessage().contains("yacc") ? "querySyntaxYaccStackOverflow"
												: "querySyntaxError", new String[0]);
							} catch (D2FailureException dfe) {
								throw new D2fsException(dfe);
							}
						}
					}
				}
			} else {

				String keyTemplate = xmlNode.getStringAttribute(ATTR_ASSISTANCE_REGISTER_KEY);
				String labelTemplate = xmlNode.getStringAttribute(ATTR_ASSISTANCE_REGISTER_LABEL);

				try {
					xmlNode.appendAllChildNode(getXmlDql(getSession(), dql, attributes, selectedValues, isEditable(xmlNode), isAsynchronous, keyTemplate,
							labelTemplate, m_previewMode));
				} catch (DfException e) {
					String msgId = e.getMessageId();
					if (!(StringUtil.isNullOrEmpty(msgId)) && msgId.equals("DM_QUERY_E_SYNTAX")) {
						try {
							D2fsExceptionManager.throwD2FailureException(m_context,
									e.getMessage().contains("yacc") ? "querySyntaxYaccStackOverflow"
											: "querySyntaxError", new String[0]);
						} catch (D2FailureException dfe) {
							throw new D2fsException(dfe);
						}
					}
				}
				// Without an object, a single resulting option is selected automatically.
				if ((m_persistentObject == null) && (xmlNode.getChildNodeCount() == 1)) {
					xmlNode.getChildNode(0).setAttribute("s", true);
				}
			}
		} else if (assistanceType.equals(DialogProcessor.ASSISTANCE_TAXONOMY)) {
			String taxonomyName = xmlNode.getStringAttribute(ATTR_ASSISTANCE_TAXONOMY);
			String dictionaryName = xmlNode.getStringAttribute(ATTR_ASSISTANCE_DICTIONARY);
			xmlNode.setAttribute("taxo_level", dictionaryName);
			// The taxonomy level of the dictionary decides the branch: synchronous controls at the
			// first level, or with an attribute before them, get options restricted to the
			// taxonomy's values. Other synchronous controls, or asynchronous ones with a
			// selection, get unrestricted values with the last flag set to true.
			int taxoLevel = D2TaxonomyCache.getCacheLevel(getSession(), taxonomyName, dictionaryName);
			boolean isAsynchronous = xmlNode.getBooleanAttribute(ATTR_ASYNCHRONOUS, false);
			if (isAsynchronous)
				m_taxonomyAsynchronous.add(taxonomyName);
			String aliasLocale = getAliasLocale(xmlNode);
			if (nodeName != null) {
				if (!isAsynchronous && (taxoLevel == 0 || xmlNode.getAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_BEFORE) != null)) {
					Set<?> values = D2TaxonomyCache.getCacheValues(getSession(), taxonomyName, dictionaryName);
					if (values == null)
						values = new HashSet<Object>();
					XmlNode xmlValues = D2DictionaryCache.getCacheXmlValues(getSession(), dictionaryName, aliasLocale, m_persistentObject, selectedValues, values,
							isEditable(xmlNode), false);
					if (xmlValues.hasChildNodes())
						xmlNode.appendAllChildNode(xmlValues);
				} else if (!isAsynchronous || (isAsynchronous && (selectedValues != null && selectedValues.size() > 0))) {
					XmlNode xmlValues = D2DictionaryCache.getCacheXmlValues(getSession(), dictionaryName, aliasLocale, m_persistentObject, selectedValues, null,
							isEditable(xmlNode), true);
					if (xmlValues.hasChildNodes())
						xmlNode.appendAllChildNode(xmlValues);
				}
			}

			String currentDocbase = getSession().getDocbaseName();
			KeyTaxonomy key = new KeyTaxonomy(currentDocbase, taxonomyName, m_configDialog.getStringAttribute("d2_property_config"), null, null);
			// xmlMatrix is not rich of name/label, update it
			XmlNode xmlMatrix;
			// The matrix is loaded once per docbase, taxonomy and configuration, then shared
			// through the static cache that getDialog reads.
			if (s_xmlTaxonomies.containsKey(key.toString()))
				xmlMatrix = s_xmlTaxonomies.get(key.toString());
			else {
				xmlMatrix = D2TaxonomyCache.getCacheXmlMatrixValues(getSession(), taxonomyName);
				s_xmlTaxonomies.put(key.toString(), xmlMatrix);
			}

			updateMatrixLabels(xmlMatrix, dictionaryName, aliasLocale);

			xmlNode.removeAttribute(ATTR_ASSISTANCE_DICTIONARY);
			xmlNode.removeAttribute(ATTR_ASSISTANCE_DICTIONARY_ALIAS);
			xmlNode.removeAttribute(ATTR_ASSISTANCE_DICTIONARY_LOCALE);
		} else if (assistanceType.equals(DialogProcessor.ASSISTANCE_JAVA)) {
			String className = xmlNode.getStringAttribute(ATTR_ASSISTANCE_JAVA);
			// The grid is looked up in the configuration, not in the processed clone, and is found
			// when a descendant of the grid has this id.
			XmlNode parentGrid = getXmlNodeParentGrid(attrName);
			boolean isIntoGrid = parentGrid != null;
			Map<String, Object> tmpAttributes = new HashMap<String, Object>();
			if (xmlNode.getAttribute(ATTR_DEPENDENCIES) != null) {
				int count = 0;
				List<String> depAttrsName = StringUtil.split(xmlNode.getStringAttribute(ATTR_DEPENDENCIES, ""), ",");
				if ((m_persistentObject != null) && (m_persistentObject.hasAttr(attrName)))
					count = m_persistentObject.getValueCount(attrName);
				else if (m_defaultValues != null && m_defaultValues.containsKey(attrName)) {
					Object tmpValue = m_defaultValues.get(attrName);
					if (tmpValue instanceof List)
						count = ((List<?>) tmpValue).size();
					else
						count = 1;
				}
				// With dependencies inside a grid, the class runs once per row; dependency values
				// are per row when the dependency sits in the same grid and comma-joined
				// otherwise, and "value" holds the row's selected value. Rows count from the
				// object, or from the defaults, where a non-list default counts as one row.
				if (isIntoGrid) {
					for (int r = 0; r < count; r++) {
						Object tmpSelectedValue = "";
						for (int i = 0; i < depAttrsName.size(); i++) {
							String tmpAttrName = depAttrsName.get(i);
							String tmpAttrValue = "";
							boolean isIntoSameGrid = isIntoGrid && (parentGrid.getFirstXmlNodeByAttributeDescent("id", tmpAttrName) != null);
							if ((m_persistentObject != null) && (m_persistentObject.hasAttr(tmpAttrName))) {
								if (DfTypeUtil.isAttrRepeating(m_persistentObject, tmpAttrName) && isIntoSameGrid)
									tmpAttrValue = r < m_persistentObject.getValueCount(tmpAttrName) ? m_persistentObject.getRepeatingString(tmpAttrName, r) : "";
								else if (DfTypeUtil.isAttrRepeating(m_persistentObject, tmpAttrName) && !isIntoSameGrid)
									tmpAttrValue = m_persistentObject.getAllRepeatingStrings(tmpAttrName, ",");
								else
									tmpAttrValue = m_persistentObject.getString(tmpAttrName);
							} else if (m_defaultValues != null && m_defaultValues.containsKey(tmpAttrName)) {
								Object mapAttrValue = m_defaultValues.get(tmpAttrName);
								if (mapAttrValue != null) {
									if (mapAttrValue instanceof List<?> && isIntoSameGrid) {
										List<?> list = (List<?>) mapAttrValue;
										tmpAttrValue = r < list.size() ? list.get(r).toString() : "";
									} else if (mapAttrValue instanceof List<?> && !isIntoSameGrid) {
										List<?> list = (List<?>) mapAttrValue;
										tmpAttrValue = ArrayUtil.join(list, ",");
									} else
										tmpAttrValue = mapAttrValue.toString();
								}
							}
							tmpAttributes.put(tmpAttrName, tmpAttrValue);
						}
						if ((m_persistentObject != null) && (m_persistentObject.hasAttr(attrName))) {
							tmpSelectedValue = m_persistentObject.getRepeatingString(attrName, r);
						} else if (m_defaultValues != null && m_defaultValues.containsKey(attrName)) {
							Object tmpDefaultValue = m_defaultValues.get(attrName);
							if (tmpDefaultValue instanceof List)
								tmpSelectedValue = ((List<?>) tmpDefaultValue).get(r);
							else
								tmpSelectedValue = tmpDefaultValue;
						}
						try {
							Class<?> classChild = m_context.getClassByName(className);
							if (classChild != null) {
								IJavaAssistance assistance = (IJavaAssistance) classChild.newInstance();
								Map<String, Object> valueMap = new HashMap<String, Object>();
								valueMap.putAll(xmlNode.getAttributes());
								valueMap.putAll(tmpAttributes);
								valueMap.put(ATTR_VALUE, tmpSelectedValue);
								Object value = assistance.getValue(m_context, m_labelsBundle, valueMap);
								if (value instanceof XmlNode) {
									XmlNode xmlValues = (XmlNode) value;
									for (int i = 0; i < xmlValues.getChildNodeCount(); i++) {
										XmlNode tmpXmlNode = xmlValues.getChildNode(i);
										// Plain options returned by the class are replaced by
										// extended options before the result is appended.
										if (tmpXmlNode instanceof XmlOption) {
											XmlOption xmlOldOption = (XmlOption) tmpXmlNode;
											XmlOptionEx xmlNewOption = new XmlOptionEx(xmlOldOption);
											xmlOldOption.replaceXmlNode(xmlNewOption);
										}
									}
									xmlNode.appendXmlNode(xmlValues);
									xmlNode.clean();
								} else {
									xmlNode.setAttribute(ATTR_VALUE, value.toString());
								}
							}
						} catch (Exception e) {
							LOG.error("{}", e);
						}
					}
				} else {
					// Outside a grid, dependencies are comma-joined and "value" holds all selected
					// values as a list.
					List<Object> tmpSelectedValues = new ArrayList<Object>();
					for (int i = 0; i < depAttrsName.size(); i++) {
						String tmpAttrName = depAttrsName.get(i);
						String tmpAttrValue = "";
						if ((m_persistentObject != null) && (m_persistentObject.hasAttr(tmpAttrName))) {
							if (DfTypeUtil.isAttrRepeating(m_persistentObject, tmpAttrName))
								tmpAttrValue = m_persistentObject.getAllRepeatingStrings(tmpAttrName, ",");
							else
								tmpAttrValue = m_persistentObject.getString(tmpAttrName);
						} else if (m_defaultValues != null && m_defaultValues.containsKey(tmpAttrName)) {
							Object mapAttrValue = m_defaultValues.get(tmpAttrName);
							if (mapAttrValue != null) {
								if (mapAttrValue instanceof List<?>) {
									List<?> list = (List<?>) mapAttrValue;
									tmpAttrValue = ArrayUtil.join(list, ",");
								} else
									tmpAttrValue = mapAttrValue.toString();
							}
						}
						tmpAttributes.put(tmpAttrName, tmpAttrValue);

					}
					if ((m_persistentObject != null) && (m_persistentObject.hasAttr(attrName))) {
						if (DfTypeUtil.isAttrRepeating(m_persistentObject, attrName))
							for (int r = 0; r < m_persistentObject.getValueCount(attrName); r++) {
								tmpSelectedValues.add(m_persistentObject.getRepeatingString(attrName, r));
							}
						else
							tmpSelectedValues.add(m_persistentObject.getString(attrName));
					} else if (m_defaultValues != null && m_defaultValues.containsKey(attrName)) {
						Object tmpDefaultValue = m_defaultValues.get(attrName);
						if (tmpDefaultValue instanceof List)
							tmpSelectedValues.addAll((List<?>) tmpDefaultValue);
						else
							tmpSelectedValues.add(tmpDefaultValue);
					}
					try {
						Class<?> classChild = m_context.getClassByName(className);
						if (classChild != null) {
							IJavaAssistance assistance = (IJavaAssistance) classChild.newInstance();
							Map<String, Object> valueMap = new HashMap<String, Object>();
							valueMap.putAll(xmlNode.getAttributes());
							valueMap.putAll(tmpAttributes);
							valueMap.put(ATTR_VALUE, tmpSelectedValues);
							Object value = assistance.getValue(m_context, m_labelsBundle, valueMap);
							if (value instanceof XmlNode) {
								XmlNode xmlValues = (XmlNode) value;
								xmlNode.appendXmlNode(xmlValues);
								xmlNode.clean();
							} else {
								xmlNode.setAttribute(ATTR_VALUE, value.toString());
							}
						}
					} catch (Exception e) {
						LOG.error("{}", e);
					}
				}
			} else {
				try {
					Class<?> classChild = m_context.getClassByName(className);
					if (classChild != null) {
						IJavaAssistance assistance = (IJavaAssistance) classChild.newInstance();
						Map<String, Object> valueMap = new HashMap<String, Object>();
						valueMap.putAll(xmlNode.getAttributes());
						// Without dependencies, all defaults are passed to the class, and "value"
						// takes the attribute's default unless a non-empty selection replaces it.
						if (m_defaultValues != null) {
							valueMap.putAll(m_defaultValues);
							if (m_defaultValues.containsKey(attrName)) {
								valueMap.put(ATTR_VALUE, m_defaultValues.get(attrName));
							}
						}
						if ((selectedValues != null) && (selectedValues.size() > 0)) {
							valueMap.put(ATTR_VALUE, selectedValues);
						}
						Object value = assistance.getValue(m_context, m_labelsBundle, valueMap);
						if (value instanceof XmlNode) {
							XmlNode xmlValues = (XmlNode) value;
							xmlNode.appendXmlNode(xmlValues);
							xmlNode.clean();
						} else {
							xmlNode.setAttribute(ATTR_VALUE, value.toString());
						}
					}
				} catch (Exception e) {
					LOG.error("{}", e);
				}
			}
		} else if (assistanceType.equals(DialogProcessor.ASSISTANCE_DCTM)) {
			// Value assistance comes from the object's validator, else from the type's validator.
			IDfValidator validator = null;
			if (m_persistentObject != null)
				validator = m_persistentObject.getValidator();
			else if (m_type != null)
				validator = m_type.getTypeValidator(null, null);
			IDfProperties props = validator.getValueAssistanceDependencies(attrName);
			if (props != null) {
				StringBuilder dependencies = new StringBuilder(128);
				IDfList depAttrsName = props.getProperties();
				int count = props.getCount();
				for (int i = 0; i < count; i++) {
					if (i != 0)
						dependencies.append(',');
					dependencies.append(depAttrsName.getString(i));
				}
				xmlNode.setAttribute(ATTR_DEPENDENCIES, dependencies.toString());
			}
			// Each display value becomes an option whose value is the matching actual value.
			IDfValueAssistance valueAssistance = validator.getValueAssistance(attrName, null);
			IDfList listVals = valueAssistance.getDisplayValues();
			for (int i = 0; i < listVals.getCount(); i++) {
				String label = listVals.getString(i);
				String key = valueAssistance.getActualValue(label);
				XmlOptionEx xmlOption = new XmlOptionEx(key, label);
				xmlNode.appendXmlNode(xmlOption);
			}
		}
		LOG.debug("initAssistance for {}({})={}", new Object[] { attrName, assistanceType, stopWatch });
	}

	XmlNode getXmlNodeParentGrid(String attrName) {
		XmlNode result = null;
		if (m_configDialog == null)
			return null;
		List<XmlNode> nodes = m_configDialog.getAllXmlNodesByNameDescent("grid");
		if ((nodes == null) || (nodes.size() == 0))
			return null;
		for (int i = 0; i < nodes.size(); i++) {
			XmlNode parentGrid = nodes.get(i);
			XmlNode control = parentGrid.getFirstXmlNodeByAttributeDescent("id", attrName);
			if (control != null) {
				result = parentGrid;
				break;
			}
		}
		return result;
	}

	public boolean isSignoffRequired(String mode) {
		// "create" and "import" select their own flag; any other mode, including null, reads the
		// edit flag.
		String attrMode = null;
		if ("create".equals(mode))
			attrMode = DialogProcessor.ATTR_SIGNOFF_CREATION;
		else if ("import".equals(mode))
			attrMode = DialogProcessor.ATTR_SIGNOFF_IMPORT;
		else
			attrMode = DialogProcessor.ATTR_SIGNOFF_EDIT;

		return m_configDialog.getBooleanAttribute(attrMode, false);
	}

	public String getSignoffIntentionDictionnary() {
		return m_configDialog.getStringAttribute(DialogProcessor.ATTR_SIGNOFF_INTENTION_DICTIONARY, null);
	}

	public boolean getSignoffIntentionRequired() {
		return m_configDialog.getBooleanAttribute(DialogProcessor.ATTR_SIGNOFF_INTENTION_REQUIRED, false);
	}
	
	public static Pattern getDqlRegexPatternName() {
		return getDqlRegexPattern(DialogProcessor.ATTR_DQL_NAME);
	}	
	
	public static Pattern getDqlRegexPatternLabel() {
		return getDqlRegexPattern(DialogProcessor.ATTR_DQL_LABEL);
	}
	
	public static Pattern getDqlRegexPattern(String attrName) {
		// Group 1 captures the dotted or plain identifier that follows whitespace or a comma and
		// comes before "as <attrName>"; the leading greedy match takes the last such alias.
		// "select r_object_id as name, object_name as label from t" gives r_object_id for "name".
		// A new pattern is compiled on each call.
		return Pattern.compile(new StringBuilder(".*[\\s,]([\\w\\.]+)\\s+as\\s+").append(attrName).append(".*").toString(), Pattern.DOTALL);
	}
}
