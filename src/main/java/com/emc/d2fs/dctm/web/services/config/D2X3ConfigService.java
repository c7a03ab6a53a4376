package com.emc.d2fs.dctm.web.services.config;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.DfPreferences;
import com.seldevia.fc.common.IDfLoginInfo;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.D2Session;
import com.emc.d2.api.config.documentset.D2DocumentSetSwitch;
import com.emc.d2.api.config.documentset.ID2DocumentSetSwitch;
import com.emc.d2.api.config.modules.search.D2QueryFormConfig;
import com.emc.d2.api.config.modules.search.ID2QueryFormConfig;
import com.emc.d2.api.dollaritem.D2DollarDataResolver;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.servlets.caches.D2X3ImageCache;
import com.emc.d2fs.dctm.servlets.plugins.GetResource;
import com.emc.d2fs.dctm.utils.XmlUtils;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IX3ConfigService;
import com.emc.d2fs.models.common.DataHandler;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.x3_skin.X3GraphicCssRule;
import com.emc.d2fs.models.x3_skin.X3Skin;
import com.emc.d2fs.models.x3_space.X3Space;
import com.emc.d2fs.models.x3_widget.WidgetParameter;
import com.emc.d2fs.models.x3_widget.X3Widget;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.api.config.image.IX3Image;
import com.emc.x3.api.config.image.X3Image;
import com.emc.x3.api.config.modules.skin.IX3SkinConfig;
import com.emc.x3.api.config.modules.skin.X3SkinConfig;
import com.emc.x3.api.config.modules.space.IX3SpaceConfig;
import com.emc.x3.api.config.modules.space.X3SpaceConfig;
import com.emc.x3.api.config.modules.widget.IX3WidgetConfig;
import com.emc.x3.api.config.modules.widget.X3WidgetConfig;
import com.emc.x3.api.preferences.IX3Preferences;
import com.emc.x3.api.preferences.X3Preferences;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The Class D2X3ConfigService.
 */

public class D2X3ConfigService extends D2fsAbstractService implements
		IX3ConfigService {

	/** The logger. */
	private final static Logger LOG = LoggerFactory.getLogger(D2X3ConfigService.class);
	
	/** The default skin. */
	private static final X3Skin DEFAULT_SKIN = getDefaultSkin();

	/** The Constant XML_NODE_WIDGET. */
	public static String XML_NODE_WIDGET = "widget";

	/** The Constant XML_NODE_SPACE. */
	public static String XML_NODE_SPACE = "space";

	/** The Constant XML_NODE_ROOT. */
	public static String XML_NODE_ROOT = "root";

	/** The Constant XML_ATTR_CONFIG. */
	public static String XML_ATTR_CONFIG = "config";

	/** The Constant XML_ATTR_LABEL. */
	public static String XML_ATTR_LABEL = "label";

	/** The Constant XML_ATTR_TYPE. */
	public static String XML_ATTR_TYPE = "type";

	/** The Constant XML_ATTR_PARAM. */
	public static String XML_ATTR_PARAM = "param";

	/** The Constant XML_ATTR_LOCKED. */
	public static String XML_ATTR_LOCKED = "locked";

	/** The Constant XML_ATTR_SKIN. */
	public static String XML_ATTR_SKIN = "skin";

	/** The Constant XML_ATTR_VIEW_LABEL. */
	public static String XML_ATTR_VIEW_LABEL = "view_label";

	/** The Constant XML_ATTR_VIEW_FOCUS_EVENTS. */
	public static String XML_ATTR_VIEW_FOCUS_EVENTS = "view_focus_events";

	/** The Constant XML_ATTR_VIEW_FOCUS_EVENT_PARAMS. */
	public static String XML_ATTR_VIEW_FOCUS_EVENT_PARAMS = "view_focus_event_params";

	// Constants
	/** The Constant PARAM_URL. */
	public static final String PARAM_URL = "url";

	/** The Constant PARAM_OAJ. */
	public static final String PARAM_OAJ = "oaj";

	/** The Constant PARAM_CHANNELS. */
	public static final String PARAM_CHANNELS = "channels";

	/** The Constant PARAM_NAME. */
	public static final String PARAM_NAME = "name";

	/** The Constant PARAM_CONFIG. */
	public static final String PARAM_CONFIG = "config";

	/** The Constant PARAM_FOCUS_EVENTS. */
	public static final String PARAM_FOCUS_EVENTS = "focus_events";

	/** The Constant PARAM_FOCUS_EVENT_PARAMS. */
	public static final String PARAM_FOCUS_EVENT_PARAMS = "focus_event_params";

	/**
	 * Compare by spaceLabel or spaceName.
	 */
	private final Comparator<X3Space> spaceComparator = new Comparator<X3Space>() {

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Comparator#compare(java.lang.Object,
		 * java.lang.Object)
		 */
		@Override
		public int compare(X3Space o1, X3Space o2) {
			String label1 = (o1.getSpaceLabel() != null) ? o1.getSpaceLabel()
					: o1.getSpaceConfigName();
			String label2 = (o2.getSpaceLabel() != null) ? o2.getSpaceLabel()
					: o2.getSpaceConfigName();
			return label1.compareToIgnoreCase(label2);
		}

	};

	/**
	 * Compare by label or name.
	 */
	private final Comparator<X3Skin> skinComparator = new Comparator<X3Skin>() {

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Comparator#compare(java.lang.Object,
		 * java.lang.Object)
		 */
		@Override
		public int compare(X3Skin o1, X3Skin o2) {
			String label1 = (o1.getSkinLabel() != null) ? o1.getSkinLabel()
					: o1.getSkinName();
			String label2 = (o2.getSkinLabel() != null) ? o2.getSkinLabel()
					: o2.getSkinName();
			return label1.compareToIgnoreCase(label2);
		}

	};

	/**
	 * Compare by label or id.
	 */
	private final Comparator<X3Widget> widgetComparator = new Comparator<X3Widget>() {

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Comparator#compare(java.lang.Object,
		 * java.lang.Object)
		 */
		@Override
		public int compare(X3Widget o1, X3Widget o2) {
			String label1 = (o1.getWidgetLabel() != null) ? o1.getWidgetLabel()
					: o1.getWidgetId();
			String label2 = (o2.getWidgetLabel() != null) ? o2.getWidgetLabel()
					: o2.getWidgetId();
			return label1.compareToIgnoreCase(label2);
		}

	};
	
	public X3Skin getDefaultOfflineSkin() throws Exception {
		X3Skin result = null;
		
		IDfSessionManager sessionManager = null;
		IDfSession session = null;
		
		try {
			IDfClient client = DfClient.getLocalClient();
			sessionManager = client.newSessionManager();
			IDfLoginInfo loginInfo = new DfLoginInfo();
			DfPreferences dfcPreferences = DfPreferences.getInstance();
			loginInfo.setUser(dfcPreferences.getGlobalRegistryUsername());
			loginInfo.setPassword(dfcPreferences.getGlobalRegistryPassword());
			loginInfo.setDomain(dfcPreferences.getGlobalRegistryDomain());
			String docbase = dfcPreferences.getGlobalRegistryRepository();
			sessionManager.setIdentity(docbase, loginInfo);

			session = sessionManager.getSession(docbase);
			D2Session.initTBO(session);
			ID2DocumentSetSwitch documentSetSwitch = D2DocumentSetSwitch
					.getInstanceByName(session, "x3_skin_config",
							false);
			if (documentSetSwitch != null) {
				List<String> defaultConfigNames = documentSetSwitch
						.getDefaultConfigNames();
				if (defaultConfigNames.size() > 0) {
					Collections.sort(defaultConfigNames,
							String.CASE_INSENSITIVE_ORDER);
					String configName = defaultConfigNames.get(0);
					IX3SkinConfig skinConfig = X3SkinConfig.getInstanceByName(
							session, configName);
					result = buildX3SkinFromConfig(skinConfig);
				}

			}

		} catch (Throwable e) {
			// any error falls back to the default skin below
		} finally {
			if ((sessionManager != null) && (session != null)) {
				sessionManager.release(session);
			}
		}

		if (result == null) {
			result = DEFAULT_SKIN;
		}

		return result;
	}

	/**
	 * Gets the available spaces.
	 *
	 * @param context the context
	 * @return the available spaces
	 * @throws Exception the exception
	 * @see com.emc.d2fs.interfaces.IX3ConfigService#getAvailableSpaces(com.emc.d2fs.models.context.Context)
	 */
	@InjectSession
	@Override
	public List<X3Space> getAvailableSpaces(final Context context) throws Exception {

		List<X3Space> x3Spaces = new java.util.ArrayList<X3Space>();
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session;
		session = d2fsContext.getSession();
		List<String> result = getAvailableSpacesConfigName(context);
		if (result != null) {
			for (String x3SpaceConfigName : result) {
				IX3SpaceConfig tmpConfig = X3SpaceConfig.getInstanceByName(session,
						x3SpaceConfigName);
				X3Space x3Space = buildX3SpaceFromConfig(tmpConfig, context, true, false);
				if (x3Space != null) {
					x3Spaces.add(x3Space);
				}
			}
		}
		Collections.sort(x3Spaces, this.spaceComparator);
		return x3Spaces;
	}
	
	/**
	 * Gets the available spaces config name.
	 *
	 * @param context the context
	 * @return the available spaces config name
	 * @throws Exception the exception
	 */
	@InjectSession
	private List<String> getAvailableSpacesConfigName(final Context context) throws Exception {

		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session;
		session = d2fsContext.getSession();
		ID2DocumentSetSwitch documentSetSwitch = D2DocumentSetSwitch
				.getInstanceByName(session, "x3_space_config",
						false);
		if (documentSetSwitch != null) {
			return documentSetSwitch.findValidConfigNames(null,
					session.getLoginUserName(), null);
		}
		return null;
	}

	/**
	 * Fetch space xml content (configure with external widget if used).
	 *
	 * @param context the context
	 * @param spaceName the space name
	 * @return the string
	 * @throws Exception the exception
	 * @see com.emc.d2fs.interfaces.IX3ConfigService#fetchSpaceXmlContent(com.emc.d2fs.models.context.Context,
	 *      java.lang.String)
	 */
	@Override
	@InjectSession
	public String fetchSpaceXmlContent(final Context context,
			final String spaceName) throws Exception {

		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session;
		session = d2fsContext.getSession();
		IX3SpaceConfig x3SpaceConfig = X3SpaceConfig.getInstanceByName(
				session, spaceName);

		// Configure widget
		X3Space x3Space = buildX3SpaceFromConfig(x3SpaceConfig, context, false,
				true);
		List<X3Widget> availableWidgets = getAvailableWidgets(d2fsContext,
				false);
		updateWidgetInSpace(x3Space, availableWidgets);

		return x3Space.getSpaceXml();
	}

	/**
	 * Gets the user last spaces.
	 *
	 * @param context the context
	 * @return the user last spaces
	 * @throws Exception the exception
	 * @see com.emc.d2fs.interfaces.IX3ConfigService#getUserLastSpaces(com.emc.d2fs.models.context.Context)
	 */
	@InjectSession
	@Override
	public List<String> getUserLastSpaces(final Context context) throws Exception {

		D2fsContext d2fsContext = (D2fsContext) context;
		List<String> savedSpaces = null;
		IDfSession session = d2fsContext.getSession();
		IX3Preferences preferences = X3Preferences.getX3PreferencesOfSessionUser(session);

		if (preferences != null) {
			savedSpaces = preferences.getSpaces(session);
		}

		// If spaces saved and not updated -> update it
		if ((savedSpaces != null) && (savedSpaces.size() > 0)) {
			List<String> availableSpaces = getAvailableSpacesConfigName(d2fsContext);
			if ((availableSpaces == null) || (availableSpaces.size() == 0)) {
				// no available space -> empty saved spaces
				savedSpaces.clear();
			} else {
				String tmpSpace;
				for (int i = 0; i < savedSpaces.size(); ++i) {
					tmpSpace = updateSpace(savedSpaces.get(i), availableSpaces);
					if ((tmpSpace == null) || (tmpSpace.length() == 0)) {
						savedSpaces.remove(i);
						--i;
					}
				}
			}
		}

		// Configure widget
		if ((savedSpaces != null) && (savedSpaces.size() > 0)) {
			List<X3Widget> availableWidgets = getAvailableWidgets(d2fsContext,
					false);
			String tmpSpace;
			for (int i = 0; i < savedSpaces.size(); ++i) {
				tmpSpace = savedSpaces.get(i);
				if (StringUtil.isNullOrEmpty(tmpSpace)) {
					continue;
				}
				savedSpaces.set(i,
						updateWidgetInSpace(tmpSpace, availableWidgets));
			}
		}
		return savedSpaces;

	}

	/**
	 * Save user last spaces.
	 *
	 * @param context the context
	 * @param spacesXmlContent the spaces xml content
	 * @return true, if successful
	 * @throws Exception the exception
	 * @see com.emc.d2fs.interfaces.IX3ConfigService#saveUserLastSpaces(com.emc.d2fs.models.context.Context,
	 *      java.util.List)
	 */
	@InjectSession
	@Override
	public boolean saveUserLastSpaces(final Context context, final List<String> spacesXmlContent)
			throws Exception {
		
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session;
		boolean isPrivateSession = false;
		session = d2fsContext.getSession();
		boolean result = false;
		
		try {
			
			if (session.getDBMSName().equalsIgnoreCase("oracle")) {
				isPrivateSession = true;
				session = D2Session.getPrivateSession(session);
				LOG.debug(" saveUserLastSpaces is using private Session {}", session);
			}
			
			IX3Preferences preferences = X3Preferences
					.getX3PreferencesOfSessionUser(session);
			result = preferences.saveSpaces(session, spacesXmlContent);
			
		} catch (DfException e) {
			LOG.error("{}", e);
			isPrivateSession = false;
			throw e;
		} finally {
			if (isPrivateSession) {
				session.getSessionManager().release(session);
			}
		}

		return result;
	}

	/**
	 * Gets the available skins.
	 *
	 * @param context the context
	 * @return the available skins
	 * @throws Exception the exception
	 * @see com.emc.d2fs.interfaces.IX3ConfigService#getAvailableSkins(com.emc.d2fs.models.context.Context)
	 */
	@InjectSession
	@Override
	public List<X3Skin> getAvailableSkins(final Context context) throws Exception {
		
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();
		
		List<X3Skin> x3skins = new java.util.ArrayList<X3Skin>();
		ID2DocumentSetSwitch documentSetSwitch = D2DocumentSetSwitch
				.getInstanceByName(session, "x3_skin_config",
						false);
		if (documentSetSwitch != null) {
			List<String> result = documentSetSwitch.findValidConfigNames(
					null, session.getLoginUserName(), null);
			List<X3GraphicCssRule> iconRules = getX3GraphicIconRules(d2fsContext);
			List<X3GraphicCssRule> thumbnailRules = getX3GraphicThumbnailRules(d2fsContext);
			List<X3GraphicCssRule> attributeRules = getX3GraphicAttributeRules(d2fsContext);
			for (String x3skinConfigName : result) {
				IX3SkinConfig tmpConfig = X3SkinConfig.getInstanceByName(
						session, x3skinConfigName);
				X3Skin skin = buildX3SkinFromConfig(tmpConfig);
				
				skin.getIconGraphicRules().addAll(iconRules);
				skin.getThumbnailGraphicRules().addAll(thumbnailRules);
				skin.getAttributeGraphicRules().addAll(attributeRules);
				x3skins.add(skin);
			}
		}
		Collections.sort(x3skins, this.skinComparator);
		return x3skins;
	}

	/**
	 * Gets the skin.
	 *
	 * @param context the context
	 * @param skinConfigName the skin config name
	 * @return the skin
	 * @throws Exception the exception
	 * @see com.emc.d2fs.interfaces.IX3ConfigService#getSkin(com.emc.d2fs.models.context.Context, java.lang.String)
	 */
	@InjectSession
	@Override
	public X3Skin getSkin(final Context context, final String skinConfigName) throws Exception {

		D2fsContext d2fsContext = (D2fsContext) context;
		X3Skin result = null;
		if (!StringUtil.isNullOrEmpty(skinConfigName)) {
			result = buildX3SkinFromConfig(X3SkinConfig.getInstanceByName(
					d2fsContext.getSession(), skinConfigName));
		}
		if(result == null) {
			// fresh instance so the rules below don't pile up on a shared skin
			result = getDefaultSkin();
		}
		
		result.getIconGraphicRules().addAll(
				getX3GraphicIconRules(d2fsContext));
		result.getThumbnailGraphicRules().addAll(
				getX3GraphicThumbnailRules(d2fsContext));
		result.getAttributeGraphicRules().addAll(
				getX3GraphicAttributeRules(d2fsContext));
		return result;
	}

	/**
	 * Gets the x3 graphic icon rules.
	 *
	 * @param d2fsContext the d2fs context
	 * @return the x3 graphic icon rules
	 * @throws DfException the df exception
	 * @throws D2fsException the d2fs exception
	 */
	private List<X3GraphicCssRule> getX3GraphicIconRules(D2fsContext d2fsContext)
			throws DfException, D2fsException {

		Map<String, Serializable> result = D2X3ImageCache.getValues(d2fsContext);
		return transformGraphicsValueIntoCssGraphicRules(
				(result != null) ? result.get("icon_image") : null, false,
				d2fsContext);
	}

	/**
	 * Gets the x3 graphic thumbnail rules.
	 *
	 * @param d2fsContext the d2fs context
	 * @return the x3 graphic thumbnail rules
	 * @throws DfException the df exception
	 * @throws D2fsException the d2fs exception
	 */
	private List<X3GraphicCssRule> getX3GraphicThumbnailRules(D2fsContext d2fsContext)
			throws DfException, D2fsException {

		Map<String, Serializable> result = D2X3ImageCache.getValues(d2fsContext);
		return transformGraphicsValueIntoCssGraphicRules(
				(result != null) ? result.get("thumbnail_image") : null, true,
				d2fsContext);
	}

	/**
	 * Gets the x3 graphic attribute rules.
	 *
	 * @param d2fsContext the d2fs context
	 * @return the x3 graphic attribute rules
	 * @throws DfException the df exception
	 * @throws D2fsException the d2fs exception
	 */
	private List<X3GraphicCssRule> getX3GraphicAttributeRules(D2fsContext d2fsContext)
			throws DfException, D2fsException {

		Map<String, Serializable> result = D2X3ImageCache.getValues(d2fsContext);
		return transformGraphicsValueIntoCssGraphicRules(
				(result != null) ? result.get("attribute_image") : null, false,
				d2fsContext);
	}

	/**
	 * Transform graphics value into css graphic rules.
	 *
	 * @param graphicData the graphic data
	 * @param isThumbnail the is thumbnail
	 * @param d2fsContext the d2fs context
	 * @return the list
	 */
	@SuppressWarnings({ "unchecked" })
	private static List<X3GraphicCssRule> transformGraphicsValueIntoCssGraphicRules(
			Serializable graphicData, boolean isThumbnail, D2fsContext d2fsContext) {

		List<String[]> graphics = null;
		if ((graphicData != null) && (graphicData instanceof List<?>)) {
			graphics = (List<String[]>) graphicData;
		}

		List<X3GraphicCssRule> rulesGraphics = new ArrayList<X3GraphicCssRule>();
		if (graphics == null) {
			return rulesGraphics;
		}

		String selectorPrefix = (isThumbnail) ? ".Thumbnail." : ".";
		String declarationPrefix = new StringBuilder(
				"background-image: url(/servlet")
				.append(GetResource.GETCTX_SERVLET_PATHNAME)
				.append("x3_image:").toString();
		
		StringBuilder url = new StringBuilder();
		try {
			url.append("?");
			url.append("uid");
			url.append("=");
			url.append(java.net.URLEncoder.encode(
					d2fsContext.getUid(), "UTF-8"));
			url.append("&");
			url.append("_docbase");
			url.append("=");
			url.append(java.net.URLEncoder.encode(
					d2fsContext.getCurrentDocbase(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {}
		
		String declarationSuffix = new StringBuilder(url.toString()).append(")")
				.toString();

		String label;
		String graphic;
		boolean addImportant;

		for (String[] rule : graphics) {
			label = rule[0];
			if (StringUtil.isNullOrEmpty(label) || (rule.length < 2)) {
				continue;
			}
			graphic = rule[1];
			addImportant = (rule.length >= 3) ? Boolean.parseBoolean(rule[2])
					: false;
			if (StringUtil.isNullOrEmpty(graphic)) {
				continue;
			}

			X3GraphicCssRule cssRule = new X3GraphicCssRule();
			cssRule.setSelector(new StringBuilder(selectorPrefix)
					.append(label).toString());
			try {
				cssRule.setDeclaration(new StringBuilder(declarationPrefix)
						.append(java.net.URLEncoder.encode(graphic, "UTF-8"))
						.append(declarationSuffix)
						.append((addImportant) ? " !important" : "").toString());
				rulesGraphics.add(cssRule);
			} catch (java.io.UnsupportedEncodingException uee) {
				LOG.debug("{}", uee);
			}

		}

		return rulesGraphics;
	}

	/**
	 * Gets the default skin.
	 *
	 * @return the default skin
	 */
	private static X3Skin getDefaultSkin() {

		X3Skin result = new X3Skin();
		result.setSkinBackgroundColor("EEEEEE");
		result.setSkinBackgroundColorType("single");
		result.setSkinDialogBackgroundWhite(true);
		result.setSkinHeaderColor("000000");
		result.setSkinName("null");
		result.setSkinLabel("default");
		result.setSkinMenuHoverColor("3399CC");
		result.setSkinMenuTextColor("FFFFFF");
		result.setSkinSelectionBlurColor("EEEEEE");
		result.setSkinSelectionColor("99CCEE");
		result.setSkinSpaceBorderColor("3399CC");
		result.setSkinSpaceTitleColor("3399CC");
		result.setSkinTabActiveColor("3399CC");
		result.setSkinTabBorderColor("CCCCCC");
		result.setSkinTabInactiveColor("99CCFF");
		result.setSkinTabTextActive("FFFFFF");
		result.setSkinTabTextInactive("FFFFFF");
		result.setSkinTabColoredText(false);
		return result;
	}

	/**
	 * Gets the available widgets.
	 *
	 * @param context the context
	 * @return the available widgets
	 * @throws Exception the exception
	 * @see com.emc.d2fs.interfaces.IX3ConfigService#getAvailableWidgets(com.emc.d2fs.models.context.Context)
	 */
	@InjectSession
	@Override
	public List<X3Widget> getAvailableWidgets(final Context context) throws Exception {

		return getAvailableWidgets((D2fsContext) context, true);
	}

	/**
	 * Gets the available widgets.
	 *
	 * @param d2fsContext the d2fs context
	 * @param loadImage the load image
	 * @return the available widgets
	 * @throws Exception the exception
	 */
	private List<X3Widget> getAvailableWidgets(D2fsContext d2fsContext,
			boolean loadImage) throws Exception {

		IDfSession session = d2fsContext.getSession();

		List<X3Widget> x3widgets = new java.util.ArrayList<X3Widget>();
		ID2DocumentSetSwitch documentSetSwitch = D2DocumentSetSwitch
				.getInstanceByName(session, "x3_widget_config",
						false);
		if (documentSetSwitch != null) {
			List<String> result = documentSetSwitch.findValidConfigNames(
					null, session.getLoginUserName(), null);
			for (String x3widgeConfigtName : result) {
				IX3WidgetConfig tmpConfig = X3WidgetConfig.getInstanceByName(
						session, x3widgeConfigtName);
				if (tmpConfig != null) {
					x3widgets.add(buildX3WidgetFromConfig(tmpConfig, d2fsContext,
							loadImage));
				}
			}
		}
		if (loadImage) {
			Collections.sort(x3widgets, this.widgetComparator);
		}
		return x3widgets;
	}

	/**
	 * Resolves the url of an external widget, replacing dollar items
	 * with the values of the given object.
	 *
	 * @param context the context
	 * @param x3WidgetConfigName the x3 widget config name
	 * @param id the object id, may be null
	 * @param url the fallback url
	 * @return the resolved url
	 * @throws Exception the exception
	 */
	@InjectSession
	public String resolveExternalWidgetUrl(final Context context, final String x3WidgetConfigName,
			final String id, final String url) throws Exception {

		String resolvedUrl = "";
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();
		IX3WidgetConfig x3WidgetConfig;
		try {
			x3WidgetConfig = X3WidgetConfig.getInstanceByName(session, x3WidgetConfigName);
		} catch (Exception e) {
			LOG.warn("Error while resolving url :", e);
			x3WidgetConfig = null;
		}

		if (x3WidgetConfig != null) {
			resolvedUrl = x3WidgetConfig.getWidgetUrl();
		} else if (url != null) {
			resolvedUrl = url;
		}

		D2DollarDataResolver dataResolver = new D2DollarDataResolver(session);
		dataResolver.setDefaultValue("");
		if ((id != null) && (id.length() > 0)) {
			IDfSysObject sysObject = (IDfSysObject) d2fsContext.getObject(id);
			dataResolver.put(sysObject);
		}
		resolvedUrl = D2DollarReplace.getString(resolvedUrl, dataResolver);
		return resolvedUrl;
	}

	/**
	 * Builds the x3 space from config.
	 *
	 * @param x3SpaceConfig the x3 space config
	 * @param context the context
	 * @param loadImage the load image
	 * @param loadXmlSpace the load xml space
	 * @return the x3 space
	 * @throws Exception the exception
	 */
	protected X3Space buildX3SpaceFromConfig(IX3SpaceConfig x3SpaceConfig,
			Context context, boolean loadImage, boolean loadXmlSpace)
			throws Exception {

		X3Space x3Space = new X3Space();
		x3Space.setSpaceConfigName(x3SpaceConfig.getObjectName());
		String language = ((D2fsContext) context).getSessionLocale().getLanguage();
		x3Space.setSpaceLabel(x3SpaceConfig.getLabel(language));
		x3Space.setSpaceDescription(x3SpaceConfig.getDescription(language));
		x3Space.setLocked(x3SpaceConfig.isLocked());

		if (loadXmlSpace) {

			XmlDocument docXml = null;
			XmlNode rootXml = null;

			SpaceXmlInfo xmlInfo = new SpaceXmlInfo();
			try {
				xmlInfo.loadFromConfig(x3SpaceConfig);
				docXml = xmlInfo.docXml;
				rootXml = xmlInfo.rootXml;
			} catch (DfException e) {
				LOG.error("{}", e);
				return null;
			}

			if ((docXml == null) || (rootXml == null)) {
				return null;
			}
			// ADD config name to Space
			rootXml.setAttribute(XML_ATTR_CONFIG, x3Space
					.getSpaceConfigName());

			// Locked / Label / Skin
			if (x3SpaceConfig.isMultiView()) {
				List<XmlNode> spaceNodes = rootXml.getChildNodes();

				if (spaceNodes.size() == x3SpaceConfig.getViewCount()) {
					List<String> focusEvents = x3SpaceConfig
							.getFocusEvents();
					List<String> focusEventParameters = x3SpaceConfig
							.getFocusEventParameters();
					int focusEventsSize = focusEvents.size();
					int focusEventParametersSize = focusEventParameters.size();

					for (int i = 0; i < spaceNodes.size(); ++i) {
						XmlNode spaceNode = spaceNodes.get(i);
						spaceNode.setAttribute(
								XML_ATTR_LOCKED,
								x3Space.isLocked());
						spaceNode.setAttribute(
								XML_ATTR_VIEW_LABEL,
								x3SpaceConfig.getViewLabel(i, ((D2fsContext) context)
										.getSessionLocale()));
						spaceNode.setAttribute(
								XML_ATTR_LABEL, x3Space
										.getSpaceLabel());
						if (!StringUtil.isNullOrEmpty(x3SpaceConfig
								.getDefaultSkinName())) {
							spaceNode.setAttribute(
									XML_ATTR_SKIN,
									x3SpaceConfig.getDefaultSkinName());
						}

						String focusEventsForView = (i < focusEventsSize) ? focusEvents
								.get(i) : "";
						String focusEventParametersForView = (i < focusEventParametersSize) ? focusEventParameters
								.get(i) : "";

						spaceNode.setAttribute(
								XML_ATTR_VIEW_FOCUS_EVENTS,
								focusEventsForView);
						spaceNode.setAttribute(
								XML_ATTR_VIEW_FOCUS_EVENT_PARAMS,
								focusEventParametersForView);

					}
				}
			} else {
				XmlNode spaceNode = rootXml
						.getFirstXmlNode(XML_NODE_SPACE);
				spaceNode
						.setAttribute(XML_ATTR_LOCKED, x3Space
								.isLocked());
				spaceNode.setAttribute(XML_ATTR_LABEL, x3Space
						.getSpaceLabel());
				if (!StringUtil.isNullOrEmpty(x3SpaceConfig
						.getDefaultSkinName())) {
					spaceNode.setAttribute(XML_ATTR_SKIN,
							x3SpaceConfig.getDefaultSkinName());
				}
			}
			x3Space.setSpaceXml(docXml.toString());
		}

		if (loadImage) {
			DataHandler dataHandler = getDataHandler(
					((D2fsContext) context).getSession(),
					x3SpaceConfig.getPreviewImage());
			if (dataHandler != null) {
				x3Space.setSpacePreviewData(dataHandler.getData());
				x3Space.setSpacePreviewMime(dataHandler.getMime());
			}
		}

		if (!StringUtil.isNullOrEmpty(x3SpaceConfig.getDefaultSkinName())) {
			x3Space.setSkinConfigName(x3SpaceConfig.getDefaultSkinName());
		}
		return x3Space;
	}

	/**
	 * Builds the x3 skin from config.
	 *
	 * @param x3SkinConfig the x3 skin config
	 * @return the x3 skin
	 * @throws DfException the df exception
	 * @throws D2fsException the d2fs exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	protected X3Skin buildX3SkinFromConfig(IX3SkinConfig x3SkinConfig)
			throws DfException, D2fsException, IOException {

		if (x3SkinConfig == null) {
			return null;
		}
		IDfSession session = x3SkinConfig.getSession();

		X3Skin x3Skin = new X3Skin();
		x3Skin.setSkinName(x3SkinConfig.getObjectName());
		String language = DfSessionUtil.getLocale(session).getLanguage();
		x3Skin.setSkinLabel(x3SkinConfig.getLabel(language));
		x3Skin.setSkinHeaderLogo(getDataHandler(session,
				x3SkinConfig.getHeaderLogo()));

		x3Skin.setSkinHeaderColor(x3SkinConfig.getHeaderColor());
		x3Skin.setSkinSpaceTitleColor(x3SkinConfig.getSpaceTitleColor());
		x3Skin.setSkinSpaceBorderColor(x3SkinConfig.getSpaceBorderColor());
		x3Skin.setSkinTabColoredText(x3SkinConfig.isTabColoredText());
		x3Skin.setSkinTabActiveColor(x3SkinConfig.getTabActiveColor());
		x3Skin.setSkinTabInactiveColor(x3SkinConfig.getTabInactiveColor());
		x3Skin.setSkinTabBorderColor(x3SkinConfig.getTabBorderColor());
		x3Skin.setSkinBackgroundColorType(x3SkinConfig.getBackgroundColorType());
		x3Skin.setSkinBackgroundColor(x3SkinConfig.getBackgroundColor());
		x3Skin.setSkinBackgroundGradientStart(x3SkinConfig
				.getBackgroundGradientStart());
		x3Skin.setSkinBackgroundGradientEnd(x3SkinConfig
				.getBackgroundGradientEnd());
		x3Skin.setSkinBackgroundTexture(getDataHandler(session,
				x3SkinConfig.getBackgroundTextureFilename()));
		x3Skin.setSkinSelectionColor(x3SkinConfig.getSelectionColor());
		x3Skin.setSkinSelectionBlurColor(x3SkinConfig.getSelectionBlurColor());
		x3Skin.setSkinDialogBackgroundWhite(x3SkinConfig
				.isDialogBackgroundWhite());
		x3Skin.setSkinMenuTextColor(x3SkinConfig.getHeaderMenuTextColor());
		x3Skin.setSkinMenuHoverColor(x3SkinConfig
				.getHeaderMenuTextColorHover());
		x3Skin.setSkinTabTextActive(x3SkinConfig.getTabTextColorActive());
		x3Skin.setSkinTabTextInactive(x3SkinConfig.getTabTextColorInactive());

		return x3Skin;
	}

	/**
	 * Gets the data handler.
	 *
	 * @param session the session
	 * @param imageName the image name
	 * @return the data handler
	 * @throws DfException the df exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	private DataHandler getDataHandler(IDfSession session, String imageName)
			throws DfException, IOException {
		DataHandler result = null;
		if (!StringUtil.isNullOrEmpty(imageName)) {
			try {
				IX3Image x3Image = X3Image.getInstanceByName(session, imageName);
				if (x3Image != null) {
					ByteArrayInputStream bais = ((IDfSysObject) x3Image).getContent();
					int length = bais.available();
					byte[] data = new byte[length];
					bais.read(data);
					String mime = ((IDfSysObject) x3Image).getFormat()
							.getMIMEType();
					result = new DataHandler();
					result.setName(imageName);
					result.setMime(mime);
					result.setData(data);
				}
			} catch (C6ObjectNotFoundByNameException onfe) {
				LOG.error("X3Image not found : " + imageName, onfe);
			}
		}
		return result;
	}

	/**
	 * Builds the x3 widget from config.
	 *
	 * @param x3WidgetConfig the x3 widget config
	 * @param context the context
	 * @param loadImage the load image
	 * @return the x3 widget
	 * @throws Exception the exception
	 */
	protected X3Widget buildX3WidgetFromConfig(IX3WidgetConfig x3WidgetConfig,
			Context context, boolean loadImage) throws Exception {

		X3Widget x3Widget = new X3Widget();
		x3Widget.setWidgetId(x3WidgetConfig.getObjectName());
		x3Widget.setWidgetType(x3WidgetConfig.getWidgetType());
		String label;
		String description;
		String language = ((D2fsContext) context).getSessionLocale().getLanguage();

		label = x3WidgetConfig.getLabel(language);
		if (label != null) {
			x3Widget.setWidgetLabel(label);
		}
		description = x3WidgetConfig.getDescription(language);
		if (description != null) {
			x3Widget.setWidgetDescription(description);
		}
		if (loadImage) {
			DataHandler dataHandler = getDataHandler(
					((D2fsContext) context).getSession(),
					x3WidgetConfig.getPreviewImage());
			if (dataHandler != null) {
				x3Widget.setWidgetPreviewData(dataHandler.getData());
				x3Widget.setWidgetPreviewMime(dataHandler.getMime());
			}
		}

		x3Widget.setWidgetIsOAJ(x3WidgetConfig.isOaj());
		if ((x3WidgetConfig.getChannelNames() != null)
				&& !x3WidgetConfig.getChannelNames().isEmpty()) {
			x3Widget.getWidgetChannels().addAll(
					x3WidgetConfig.getChannelNames());
		}

		// Resolve url
		if (!StringUtil.isNullOrEmpty(x3WidgetConfig.getWidgetUrl())) {
			x3Widget.setWidgetUrl(resolveExternalWidgetUrl(
					D2fsContext.revertToContext(context),
					x3WidgetConfig.getObjectName(), null, x3WidgetConfig.getWidgetUrl()));
		}

		// Parameters mapping
		Map<String, List<String>> mappingParameters = X3WidgetConfig
				.getMappingWidgetTypeParamNames();
		if ((mappingParameters != null)
				&& !mappingParameters.isEmpty()
				&& mappingParameters.containsKey(x3WidgetConfig
						.getWidgetType())) {
			Iterator<String> it = mappingParameters.get(
					x3WidgetConfig.getWidgetType()).iterator();
			String paramName;
			WidgetParameter param;
			List<WidgetParameter> wParameters = x3Widget
					.getWidgetParameters();
			Map<String, String> parameters = x3WidgetConfig.getParameters();
			if (parameters != null) {
				while (it.hasNext()) {
					paramName = it.next();
					if (parameters.containsKey(paramName)) {
						param = new WidgetParameter();
						param.setName(paramName);
						param.setValue(parameters.get(paramName));
						wParameters.add(param);
					}
				}
			}
		}

		// Resolve query form if needed
		if (!StringUtil.isNullOrEmpty(x3WidgetConfig.getQueryFormName())) {
			// Resolve d2fs query form name into id
			List<WidgetParameter> wParameters = x3Widget.getWidgetParameters();
			D2fsContext d2fsContext = (D2fsContext) context;
			IDfSession session = d2fsContext.getSession();
			String queryFormName = x3WidgetConfig.getQueryFormName();
			try {
				ID2QueryFormConfig queryFormConfig = D2QueryFormConfig
						.getInstanceByName(session, queryFormName);
				WidgetParameter param = new WidgetParameter();
				param.setName("queryform_id");
				param.setValue(queryFormConfig.getObjectId().toString());
				wParameters.add(param);
			} catch (C6ObjectNotFoundByNameException cnfe) {
				LOG.debug("{}", cnfe);
			}

		}

		// Focus events
		List<String> events = x3WidgetConfig.getFocusEvents();
		if (!events.isEmpty()) {
			List<WidgetParameter> wParameters = x3Widget
					.getWidgetParameters();
			WidgetParameter param = new WidgetParameter();
			param.setName(PARAM_FOCUS_EVENTS);
			param.setValue(ArrayUtil.join(x3WidgetConfig.getFocusEvents(),
					"\u00ac"));
			wParameters.add(param);

			param = new WidgetParameter();
			param.setName(PARAM_FOCUS_EVENT_PARAMS);
			param.setValue(ArrayUtil.join(
					x3WidgetConfig.getFocusEventParameters(),
					"\u00ac"));
			wParameters.add(param);
		}

		return x3Widget;
	}

	/**
	 * Returns the space xml if its config is still available, null otherwise.
	 *
	 * @param xmlSpace the xml space
	 * @param availableSpacesConfigName the available spaces config name
	 * @return the string
	 */
	protected String updateSpace(String xmlSpace,
			List<String> availableSpacesConfigName) {

		try {
			Document doc = XmlUtils.getDocument(xmlSpace);
			String spaceName = XmlUtils.getAttribute(doc.getFirstChild(),
					XML_ATTR_CONFIG);
			if (!availableSpacesConfigName.contains(spaceName)) {
				return null;
			}
			return xmlSpace;
		} catch (Exception e) {
			LOG.error("Error while updating Space : {}",xmlSpace);
			return null;
		}
	}

	/**
	 * Update widget in space.
	 *
	 * @param x3Space the x3 space
	 * @param availableWidgets the available widgets
	 */
	protected void updateWidgetInSpace(X3Space x3Space, List<X3Widget> availableWidgets) {
		String newSpace = updateWidgetInSpace(x3Space.getSpaceXml(), availableWidgets);
		x3Space.setSpaceXml(newSpace);
	}
	
	/**
	 * Invalidate XML references to widget which not exist anymore
	 * (delete 'type' attribute and parameters associated).
	 *
	 * @param xmlSpace the xml space
	 * @param availableWidgets the available widgets
	 * @return the string
	 */
	@SuppressWarnings("unchecked")
	protected String updateWidgetInSpace(String xmlSpace, List<X3Widget> availableWidgets) {

		String newSpace = null;

		try {
			Document doc = XmlUtils.getDocument(xmlSpace);
			List<Node> nodesToUpdate = XmlUtils.getAllNodes(doc,
					XML_NODE_WIDGET, null, null, true);
			Node node;
			String config;
			boolean foundWidgetConfig;
			Parameters param;
			String name;

			for (Object nodeObject : nodesToUpdate) {
				node = (Node) nodeObject;
				config = XmlUtils.getAttribute(node, XML_ATTR_CONFIG);
				if (!StringUtil.isNullOrEmpty(config)) {
					foundWidgetConfig = false;
					for (X3Widget widget : availableWidgets) {
						if (config.equals(widget.getWidgetId())) {
							foundWidgetConfig = true;
							if (widget.getWidgetType() != null) {
								XmlUtils.setAttribute(node, XML_ATTR_TYPE,
										widget.getWidgetType());
							}
							param = new Parameters();
							param.setParameter(PARAM_CONFIG, config);
							name = widget.getWidgetLabel();
							if ((name != null) && (name.length() > 0)) {
								param.setParameter(PARAM_NAME, name);
							}
							if (!StringUtil
									.isNullOrEmpty(widget.getWidgetUrl())) {
								param.setParameter(PARAM_URL,
										widget.getWidgetUrl());
								param.setParameter(PARAM_OAJ,
										widget.isWidgetIsOAJ().booleanValue());
							}
							if ((widget.getWidgetChannels() != null)
									&& !widget.getWidgetChannels().isEmpty()) {
								param.setParameter(PARAM_CHANNELS,
										widget.getWidgetChannels());
							}
							if (widget.getWidgetParameters() != null) {
								for (WidgetParameter wParam : widget
										.getWidgetParameters()) {
									param.setParameter(wParam.getName(),
											wParam.getValue());
								}
							}

							XmlUtils.setAttribute(node, XML_ATTR_PARAM,
									param.toString());
							break;
						}
					}

					if (!foundWidgetConfig) {
						// Invalidate widget
						XmlUtils.setAttribute(node, XML_ATTR_TYPE, null);
					}
				}
			}

			newSpace = XmlUtils.documentToString(doc);
			return newSpace;
		} catch (Exception e) {
			LOG.error("{}",e);
			LOG.error("Space in Error : {}",xmlSpace);
		}

		return newSpace;
	}

	/**
	 * Return the user checkout download location preference for a specific machine
	 *
	 * @param context the context
	 * @param machineName the machine name
	 * @return the download checkout location for machine
	 * @throws Exception the exception
	 */
	@InjectSession
	public String getDownloadCheckoutLocationForMachine(final Context context, final String machineName)
		throws Exception {
		
		String downloadLocation = null;
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session;
		session = d2fsContext.getSession();
		IX3Preferences preferences = X3Preferences
				.getX3PreferencesOfSessionUser(session);

		downloadLocation = preferences.getCheckoutDownloadLocationForMachine(session, machineName);
		return downloadLocation;
	}

	/**
	 * Return the user view download location preference for a specific machine
	 *
	 * @param context the context
	 * @param machineName the machine name
	 * @return the download view location for machine
	 * @throws Exception the exception
	 */
	@InjectSession
	public String getDownloadViewLocationForMachine(final Context context, final String machineName)
		throws Exception {
		
		String downloadLocation = null;
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();
		IX3Preferences preferences = X3Preferences.getX3PreferencesOfSessionUser(session);
		
		downloadLocation = preferences.getViewDownloadLocationForMachine(session, machineName);
		return downloadLocation;
	}

	/**
	 * Return the user preference PORTAL_ROW_HEIGHT
	 *
	 * @param context the context
	 * @return the portal row height
	 * @throws Exception the exception
	 */
	@InjectSession
	public String getPortalRowHeight(final Context context) throws Exception {
		
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();
		IX3Preferences preferences = X3Preferences
				.getX3PreferencesOfSessionUser(session);

		return preferences.getPortalRowHeight();
	}

	/**
	 * Return the user preference PORTAL_MENU_POSITION
	 *
	 * @param context the context
	 * @return the portal menu position
	 * @throws Exception the exception
	 */
	@InjectSession
	public String getPortalMenuPosition(final Context context) throws Exception {
		
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();
		IX3Preferences preferences = X3Preferences
				.getX3PreferencesOfSessionUser(session);

		return preferences.getPortalMenuPosition();
	}

	/**
	 * Return the user preference PORTAL_MENU_WIDTH
	 *
	 * @param context the context
	 * @return the portal menu width
	 * @throws Exception the exception
	 */
	@InjectSession
	public int getPortalMenuWidth(final Context context) throws Exception {

		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();
		IX3Preferences preferences = X3Preferences.getX3PreferencesOfSessionUser(session);

		return preferences.getPortalMenuWidth();
	}

	/**
	 * Store the download location for checkout for a specific machine in the user preferences
	 *
	 * @param context the context
	 * @param machineName the machine name
	 * @param downloadLocation the download location
	 * @return true, if successful
	 * @throws Exception the exception
	 */
	@InjectSession
	public boolean setDownloadLocationCheckoutForMachine(final Context context,
			final String machineName, final String downloadLocation) throws Exception {
		
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session;
		session = d2fsContext.getSession();

		IX3Preferences preferences = X3Preferences
				.getX3PreferencesOfSessionUser(session);

		preferences.setCheckoutDownloadLocation(session, machineName, downloadLocation);
		preferences.save();
		return true;
	}

	/**
	 * Store the download location for view for a specific machine in the user preferences
	 *
	 * @param context the context
	 * @param machineName the machine name
	 * @param downloadLocation the download location
	 * @return true, if successful
	 * @throws Exception the exception
	 */
	@InjectSession
	public boolean setDownloadLocationViewForMachine(final Context context,
			final String machineName, final String downloadLocation) throws Exception {
		
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();

		IX3Preferences preferences = X3Preferences
				.getX3PreferencesOfSessionUser(session);

		preferences.setViewDownloadLocation(session, machineName, downloadLocation);
		preferences.save();
		return true;
	}

	/**
	 * Sets the portal row height.
	 *
	 * @param context the context
	 * @param height the height
	 * @return whether the operation succeeded
	 * @throws Exception the exception
	 */
	@InjectSession
	public boolean setPortalRowHeight(final Context context, 
			final String height) throws Exception {
		
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();
		IX3Preferences preferences = X3Preferences
				.getX3PreferencesOfSessionUser(session);
				
		preferences.setPortalRowHeight(height);
		preferences.save();
		return true;
	}

	/**
	 * Sets the portal menu position.
	 *
	 * @param context the context
	 * @param position the position
	 * @return whether the operation succeeded
	 * @throws Exception the exception
	 */
	@InjectSession
	public boolean setPortalMenuPosition(final Context context, 
			final String position) throws Exception {
		
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();
		IX3Preferences preferences = X3Preferences
				.getX3PreferencesOfSessionUser(session);
				
		preferences.setPortalMenuPosition(position);
		preferences.save();
		return true;
	}

	/**
	 * Sets the portal menu width.
	 *
	 * @param context the context
	 * @param width the width
	 * @return whether the operation succeeded
	 * @throws Exception the exception
	 */
	@InjectSession
	public boolean setPortalMenuWidth(final Context context, 
			final int width) throws Exception {
		
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();
		IX3Preferences preferences = X3Preferences
				.getX3PreferencesOfSessionUser(session);
				
		preferences.setPortalMenuWidth(width);
		preferences.save();
		return true;
	}

	/**
	 * Retrieving the query form for a widget
	 *
	 * @param context the context
	 * @param widgetName the widget name
	 * @return the query form definition for a widget
	 * @throws Exception the exception
	 */
	@InjectSession
	public String getQueryFormIdFromWidget(final Context context,
			final String widgetName) throws Exception {
		
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session;
		session = d2fsContext.getSession();

		IX3WidgetConfig x3widgetConfig = X3WidgetConfig.getInstanceByName(
				session, widgetName);

		String queryFormName = x3widgetConfig.getQueryFormName();
		ID2QueryFormConfig queryFormConfig = D2QueryFormConfig
				.getInstanceByName(session, queryFormName);

		return queryFormConfig.getObjectId().toString();
	}
	
	/**
	 * Gets the x3Space based on a configuration name.
	 *
	 * @param context the context
	 * @param configName the config name
	 * @param getThumbnail the get thumbnail
	 * @return the space
	 * @throws Exception the exception
	 */
	@InjectSession
	public X3Space getSpace(final Context context, 
			final String configName, final boolean getThumbnail) throws Exception {
		
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();
		IX3SpaceConfig tmpConfig = X3SpaceConfig.getInstanceByName(session, configName);
		X3Space x3Space = buildX3SpaceFromConfig(tmpConfig, context, getThumbnail, true);
		
        List<X3Widget> availableWidgets = getAvailableWidgets(d2fsContext, false);
		updateWidgetInSpace(x3Space, availableWidgets);
		
		return x3Space;
	}
	
	@InjectSession
	public Boolean isWidgetInView(final Context context, final String spaceConfigName,
			final String widgetConfigName, final int viewIndex) throws Exception {

		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();
		IX3SpaceConfig spaceConfig = X3SpaceConfig.getInstanceByName(session,
				spaceConfigName);
		SpaceXmlInfo xmlInfo = new SpaceXmlInfo();
		boolean result = false;

		try {
			xmlInfo.loadFromConfig(spaceConfig);
			XmlNode spaceRoot = null;

			if (spaceConfig.isMultiView()) {
				List<XmlNode> spaces = xmlInfo.rootXml
						.getChildNodesByName(XML_NODE_SPACE);
				if (spaces.size() > viewIndex) {
					spaceRoot = spaces.get(viewIndex);
				}
			} else {
				spaceRoot = xmlInfo.rootXml;
			}

			if (spaceRoot != null) {
				XmlNode target = spaceRoot.getFirstXmlNodeByAttributeDescent(
						XML_ATTR_CONFIG, widgetConfigName);
				if (target != null) {
					result = true;
				}
			}
		} catch (DfException e) {
			LOG.error("{}", e);
		}
		return result;
	}
	
	private static class SpaceXmlInfo {

		public XmlDocument docXml = null;
		public XmlNode rootXml = null;

		public void loadFromConfig(IX3SpaceConfig x3SpaceConfig)
				throws DfException {
			boolean isMultiView = x3SpaceConfig.isMultiView();
			if (isMultiView) {
				List<String> spaceFiles = x3SpaceConfig.getViewFileNames();
				for (String spaceFile : spaceFiles) {
					ByteArrayInputStream bais = x3SpaceConfig
							.getSpaceFile(spaceFile);
					if (bais == null) {
						continue;
					}
					XmlDocument docViewXml = null;
					try {
						docViewXml = XmlUtil.loadFromInputStream(bais);
					} catch (Exception e) {
						LOG.error("{}", e);
						continue;
					}

					if (docXml == null) {
						docXml = docViewXml;
						rootXml = docViewXml.getRootXmlNode();
					} else {
						// Append / Get root node
						XmlNode rootViewXml = docViewXml.getRootXmlNode();
						XmlNode spaceViewXml = rootViewXml
								.getFirstXmlNode(XML_NODE_SPACE);
						if (spaceViewXml != null) {
							rootXml.appendXmlNode(spaceViewXml);
						}
					}
				}
			} else {
				ByteArrayInputStream bais = x3SpaceConfig.getSpaceFile();
				if (bais == null) {
					docXml = null;
					rootXml = null;
					return;
				}
				try {
					docXml = XmlUtil.loadFromInputStream(bais);
				} catch (Exception e) {
					LOG.error("{}", e);
					docXml = null;
					rootXml = null;
					return;
				}
				rootXml = docXml.getRootXmlNode();
			}
		}
	}
}
