package com.emc.d2fs.dctm.web.services;

import com.seldevia.fc.client.DfAuthenticationException;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfIdNotFoundException;
import com.seldevia.fc.client.DfServiceException;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfLoginInfo;
import com.emc.common.dctm.contents.D2BocsUtil;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundException;
import com.emc.common.dctm.objects.DfAuditTrailEx;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.LocaleUtil;
import com.emc.common.java.utils.ResourceUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.D2Session;
import com.emc.d2.api.config.D2Options;
import com.emc.d2.api.config.ID2Options;
import com.emc.d2.api.config.modules.audit.D2DctmAuditConfig;
import com.emc.d2.api.config.search.D2cQuery;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2.api.exceptions.D2DocAppNotFoundException;
import com.emc.d2.api.exceptions.D2DocAppOldVersionException;
import com.emc.d2.api.preferences.D2cPreferences;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.actions.ID2Action;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.exceptions.D2ConnectNoGroupAccessException;
import com.emc.d2fs.dctm.exceptions.D2ConnectNoPoolSessionException;
import com.emc.d2fs.dctm.menus.ID2Menu;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class D2fsContext extends Context {

	private static final long serialVersionUID = 1L;

	private static final Logger LOG = LoggerFactory.getLogger(D2fsContext.class);

    public static final String KEY = "C6";
    public static final float  DOCAPP_MINIMUM_VERSION = 3.0f;
    protected static final String XML_PACKAGE_NAME = ".ID2";
    protected static final String DICTIONARY_PREFIX = "strings.";
    protected static final String XML_CONTENT_PREFIX = "xml/";
    public static final String PARAM_ID = "id";
    public static final String PARAM_PARENT_ID = "parentId";
    public static final String PARAM_CONTENT_ID = "contentId";
    public static final String PARAM_CONFIRM = "confirm";

    private static final String SUFFIX_DELTA = "Delta";

    private static Set<String> s_cacheDocApp = new HashSet<>();

    public static String APP_NAME = "D2";

    private IDfSessionManager m_adminSessionManager;
    private final boolean m_transaction;
    private IDfSession m_session;
    private IDfSession m_adminSession;
    private Locale m_locale;
    private ID2cPreferences m_preferences;
    private ID2Options m_options;
    private ParameterParser m_paramParser;
    private final Map<IDfId, IDfPersistentObject> m_objectCache = new HashMap<>();
    private IDfId[] m_listId;

    public D2fsContext(Context context, boolean transaction) {
    	setRepository( context.getRepository() );
    	setLogin( context.getLogin() );
    	setPassword( context.getPassword() );
    	setWebAppURL ( context.getWebAppURL() );
    	setDomain (context.getDomain() );
    	setLocale ( context.getLocale() );
    	setUid (context.getUid());
    	setParentUid(context.getParentUid());
    	
    	setCreationTime ( context.getCreationTime() );
    	setClientHostName ( context.getClientHostName() );
    	setNetworkLocation ( context.getNetworkLocation() );
    	setClientIp ( context.getClientIp() );
    	setClientMode ( context.getClientMode() );
    	setSso ( context.isSso() );
    	if (context instanceof D2HttpContext) 
    		setParameterParser( ((D2HttpContext)context).getParameters());
    	
    	m_transaction = transaction;
    }
    
    public D2fsContext (D2HttpContext context, boolean transaction) {
    	setRepository( context.getRepository() );
    	setLogin( context.getLogin() );
    	setPassword( context.getPassword() );
    	setWebAppURL ( context.getWebAppURL() );
    	setDomain (context.getDomain() );
    	setLocale ( context.getLocale() );
    	setUid (context.getUid());
    	setParentUid(context.getParentUid());
    	
    	setCreationTime ( context.getCreationTime() );
    	setClientHostName ( context.getClientHostName() );
    	setClientIp ( context.getClientIp() );
    	setNetworkLocation ( context.getNetworkLocation() );
    	setClientMode ( context.getClientMode() );
    	setSso ( context.isSso() );
    	setParameterParser(context.getParameters() );
    	m_transaction = transaction;
    }

    /**
     * Returns the locale used by the session.
     *
     * @return
     */
    public Locale getSessionLocale() {
        if ((super.getLocale() != null) && (m_locale == null)) {
            String strLocale = super.getLocale();
            m_locale = LocaleUtil.getLocale(strLocale);
        }
        if (m_locale == null)
            m_locale = Locale.ENGLISH;
        return m_locale;
    }

    /**
     * Returns the language of the session locale.
     *
     * @return
     */

    public String getLocale() {
        return getSessionLocale().getLanguage();
    }

    /**
     * Returns the preferences object for this context.
     *
     * @return The preferences object for this context.
     * @throws D2fsException
     */
    public ID2cPreferences getPreferences() throws DfException, D2fsException {
        if (m_preferences == null) {
            m_preferences = D2cPreferences.getInstance(getSession());
        }
        return m_preferences;
    }
    
    public ParameterParser getParameterParser() throws DfException, D2fsException {
        if (m_paramParser == null) {
            m_paramParser = new ParameterParser(null, this);
        }
        return m_paramParser;
    }
    public void setParameterParser(List<Attribute> parameters) {
        if (parameters!=null ) {
            m_paramParser = new ParameterParser(parameters, this);
        }
    }
    
    /**
     * Gets the login info for the current context.
     * @see #getLogin()
     *
     * @return The login info containing the username and password.
     * @throws DfException
     */
    private IDfLoginInfo getCurrentLoginInfo() throws DfException {
        IDfLoginInfo result = null;
        String username  = getLogin();
        String password  = getPassword();
        String domain    = getDomain();
        if (!StringUtil.isNullOrEmpty(username)) {
        	result = new DfLoginInfo();
        	result.setUser(username);
            if (StringUtil.isNullOrEmpty(password)) {
                result.setPrincipalMode( true );
            } else {
            	result.setPassword(password);
            }
            result.setDomain(domain);
        }
        return result;
    }

    public IDfSessionManager getSessionManager() throws DfException {
    	return D2fsSessionManager.getSessionManager(this);
    }
    
    /**
     * Gets the admin session manager for this context.
     *
     * @return The admin session manager for this context.
     * @throws DfException
     */
    public IDfSessionManager getAdminSessionManager() throws DfException {
        if (m_adminSessionManager == null) {
            IDfClient client = DfClient.getLocalClient();
            m_adminSessionManager = client.newSessionManager();
        }
        return m_adminSessionManager;
    }

    public void setIdentity( String docbase, IDfLoginInfo loginInfo, IDfSessionManager sessionManager) throws DfException {
        if( sessionManager == null)
            sessionManager = getSessionManager();
        if( sessionManager.hasIdentity( docbase) ){
            IDfLoginInfo oldLoginInfo = sessionManager.getIdentity( docbase);
            if( !oldLoginInfo.getUser().equals( loginInfo.getUser())){
                sessionManager.clearIdentity( docbase);
                sessionManager.setIdentity( docbase,loginInfo);
            }
        } else {
            sessionManager.setIdentity( docbase,loginInfo);
        }
    }
    
    public void beginTransaction() throws DfException {
        if ((m_session != null) && (!m_session.isTransactionActive())) {
            m_session.beginTrans();
        }
    }

    /**
     * Commits the transaction of the session if one is active.
     *
     * @throws DfServiceException
     * @throws DfException
     */
    public void commitTransaction() throws DfServiceException, DfException {
        if ((m_session != null) && (m_session.isTransactionActive())) {
            m_session.commitTrans();
        }
    }

    /**
     * Aborts the transaction of the session if one is active.
     *
     * @throws DfServiceException
     * @throws DfException
     */
    public void abortTransaction() throws DfServiceException, DfException {
        if ((m_session != null) && (m_session.isTransactionActive())) {
            m_session.abortTrans();
        }
    }

    public void beginAdminTransaction() throws DfException {
        if ((m_adminSession != null) && (!m_adminSession.isTransactionActive())) {
            m_adminSession.beginTrans();
        }
    }

    /**
     * Commits the transaction of the admin session if one is active.
     *
     * @throws DfServiceException
     * @throws DfException
     */
    public void commitAdminTransaction() throws DfServiceException, DfException {
        if ((m_adminSession != null) && (m_adminSession.isTransactionActive())) {
            m_adminSession.commitTrans();
        }
    }

    /**
     * Aborts the transaction of the admin session if one is active.
     *
     * @throws DfServiceException
     * @throws DfException
     */
    public void abortAdminTransaction() throws DfServiceException, DfException {
        if ((m_adminSession != null) && (m_adminSession.isTransactionActive())) {
            m_adminSession.abortTrans();
        }
    }

    /**
     * Gets the session for this context. The session is initiated from the login info
     * of this context. See also {@link #getCurrentLoginInfo()}.
     *
     * @return The session for this context.
     * @throws DfException
     * @throws D2fsException
     */
    public IDfSession getSession() throws DfException, D2fsException {
        return getSession(false, false);
    }

	public String getCurrentDocbase() {
		return getRepository().getRepositoryName();
	}

	public String getName() {
		return APP_NAME;
	}

	public static boolean isDfcVersion6OrLater() {
		String version = DfUtilEx.getDFCVersion();
		int end = 0;
		while (end < version.length() && Character.isDigit(version.charAt(end)))
			end++;
		if (end == 0)
			return version.compareTo("6.") >= 0;
		return Integer.parseInt(version.substring(0, end)) >= 6;
	}

	public String getLocationId() throws DfException
    {
        String result = null;
        if( isDfcVersion6OrLater() && D2fsOptions.getInstance().isBocsEnabled()) 
        {
			result = this.getNetworkLocationId();
			if (result == null) {
				String ip = this.getClientIp();
				result = D2BocsUtil.getLocationId(ip);
			}
        } 
        return result;
    }

	public String getLocationName() throws DfException
    {
        String result = null;
        
        if( isDfcVersion6OrLater() && D2fsOptions.getInstance().isBocsEnabled()) 
        {
			result   = this.getNetworkLocationName();
			if (result == null) {
		        String ip = this.getClientIp();
		        result = D2BocsUtil.getLocationName(ip);
			}
		}
        return result;
    }

    public IDfSession getSession( boolean check, boolean initDefault) throws DfException, D2fsException {
        if (m_session == null) {
            StopWatch stopWatch = new StopWatch( true);
            
            String docbase = getCurrentDocbase();

            m_session = getSession(docbase, false, false);
            
            if (m_session != null) {
                LOG.debug("Session : {} ({})", m_session.getSessionId(), stopWatch);
            }
            if (m_session == null) {
                throw new D2MissingSessionException(docbase);
            }
        }

        if (initDefault) {
            D2Session.initDefault(m_session);
        }
        
        if (check) {
            checkSession(m_session);
        }
        return m_session;
    }

    /**
     * Gets the admin session for the current context. The admin session has the same locale as the current
     * session.
     *
     * @return The admin session of the current context.
     * @throws DfException
     * @throws D2fsException
     */
    public IDfSession getAdminSession() throws DfException, D2fsException {
        if (m_adminSession == null) {
            IDfSession session = getSession();
            String docbase = getCurrentDocbase();
            try {
                IDfSessionManager adminSessionManager = getAdminSessionManager();
                if (!adminSessionManager.hasIdentity( docbase)) {
                    LOG.debug("Initializes admin session manager identity for {}", docbase);
                    String adminLogin   = DfSessionUtil.getInstallOwnerName( session);
                    String adminTicket  = D2Session.getAdminTicket(session);
                    IDfLoginInfo loginInfo = new DfLoginInfo();
                    loginInfo.setUser( adminLogin);
                    loginInfo.setPassword( adminTicket);
                    loginInfo.setForceAuthentication( false);
                    adminSessionManager.setIdentity( docbase, loginInfo);
                }

                if (isTransaction()) {
                	m_adminSession = adminSessionManager.newSession(docbase);
                	m_adminSession.beginTrans();
                } else {
                	m_adminSession = adminSessionManager.getSession(docbase);
                }
                D2Session.initTBO(m_adminSession);
                DfSessionUtil.setLocale(m_adminSession, getSessionLocale());
            } catch (DfAuthenticationException e) {
                // The admin ticket is no longer valid: drop it and retry
                D2Session.removeAdminTicket(session);
                getAdminSessionManager().clearIdentity(docbase);
                m_adminSession = getAdminSession();
            }
        }
        return m_adminSession;
    }
    public IDfSession getSession(boolean check) throws DfException, D2fsException {
    	return getSession(check, true);
    }

    /**
     * Gets the session for the given docbase with the current session locale.
     *
     * @param docbase
     * @return The session for the given docbase.
     * @throws DfException
     * @throws D2fsException
     */
    private IDfSession getSession(String docbase, boolean check, boolean initDefault)  throws DfException, D2fsException {
        IDfSession result = null;
        if (docbase != null) {
            IDfSessionManager sessionManager = getSessionManager();
            IDfLoginInfo loginInfo = getCurrentLoginInfo();
            if (loginInfo != null) {
                setIdentity( docbase, loginInfo, sessionManager);
            } else {
                LOG.error("[PERF] loginInfo is null!");
            }

            if (sessionManager.hasIdentity( docbase)) {
                try {
                    if (isTransaction()) {
                    	result = sessionManager.newSession(docbase);
                        result.beginTrans();

                    } else {
                    	result = sessionManager.getSession(docbase);
                    }
                    D2Session.initTBOEx(result, initDefault);
                    DfSessionUtil.setLocale(result, getSessionLocale());
                    if (check) {
                    	checkSession(result);
                    }
                } catch (DfException e) {
                    result = null;
                    sessionManager.clearIdentity( docbase);
                    LOG.error("{}", e);
                    throw e;
                }
            } else {
                LOG.error("[PERF] sessionManager doesn't have identity!");
            }
        } else {
            LOG.error("[PERF] docbase is null!");
        }
        return result;
    }

    /**
     * Checks if D2 DocApp installed in the repository and if the connection is allowed.
     *
     * @param session
     * @throws D2fsException
     * @throws DfException
     */
    private void checkSession( IDfSession session) throws DfException, D2fsException {
        IDfSessionManager sessionManager = getSessionManager();
        String docbase = session.getDocbaseName();
        if (!sessionManager.getStatistics().isSessionPoolActive()) {
            if ( sessionManager.hasIdentity( docbase))
            	sessionManager.clearIdentity(docbase);
            throw new D2ConnectNoPoolSessionException(session);
        } 
        else {
        	ID2Options d2Options = D2Options.getInstance(session);
	        if (d2Options != null) {
	        	boolean isInGroup = d2Options.isInClientSecurityGroup();
	            if (!isInGroup) {
		            if ( sessionManager.hasIdentity( docbase))
		            	sessionManager.clearIdentity(docbase);
	                throw new D2ConnectNoGroupAccessException(session);
	            }
	        }
        }

        if (!s_cacheDocApp.contains(docbase)) {
        	float version;
            try {
                String strVersion = session.resolveAlias( null, "%D2.docapp_version");
                version = Float.parseFloat(strVersion);
            } catch (DfException e) {
                throw new D2DocAppNotFoundException(session);
            }
            if (version < DOCAPP_MINIMUM_VERSION) {
                throw new D2DocAppOldVersionException(session);
            }
            s_cacheDocApp.add(docbase);
        }

        if (DfTypeUtil.isInstalled(session, "d2_dctmaudit_config")
            	&& D2DctmAuditConfig.getInstance(session).isConnectionAudited()) {
        	DfAuditTrailEx.create(session.getUser( null), "d2_connect", APP_NAME, null, null, null, null, null);
        }
    }

    public void release(boolean exception) throws D2fsException {
        Exception failure = null;
    	try {
            if(m_session != null) {
              try {
	            if (m_session.isTransactionActive()) {
	            	if (exception) {
	            		m_session.abortTrans();
            		} else {
		            	m_session.commitTrans();
	            	}
	            }
              } finally {
	            LOG.debug("Release session : {}", m_session.getSessionId());
	            getSessionManager().release(m_session);
	            m_session = null;
              }
            }
        } catch (Exception e) {
            LOG.error("{}", e);
            failure = e;
        }
    	try {
            if( m_adminSession != null)
            {
              try {
	            if (m_adminSession.isTransactionActive()) {
	            	if (exception) {
	            		m_adminSession.abortTrans();
	            	} else {
	            		m_adminSession.commitTrans();
	            	}
            	}
              } finally {
	            LOG.debug("Release admin session : {}", m_adminSession.getSessionId());
	            IDfSessionManager adminSessionManager = getAdminSessionManager();
	            adminSessionManager.release(m_adminSession);
	            adminSessionManager.flushSessions();
	            m_adminSession = null;
              }
            }
        } catch (Exception e) {
            LOG.error("{}", e);
            failure = e;
        }
        if (failure != null && !exception) {
            throw new D2fsException(failure);
        }
    }

    /**
     * Get all labels to create action button.
     *
     * @return A XmlNode object 'node'.
     * @throws DfException
     */
    public XmlNode getListLabelsAction() throws DfException {
        MultiResourceBundle dictionary = getActionBundle();
        return getListLabels(dictionary, null);
    }

    /**
     * Get all labels to create dialog button.
     *
     * @return A XmlNode object 'node'.
     * @throws DfException
     */
    public XmlNode getListLabelsDialog() throws DfException {
        MultiResourceBundle dictionary = getDialogBundle();
        return getListLabels(dictionary, null);
    }

    /**
     * Get all labels from a dictionary with dollar variables replacement
     *
     * @param dictionary A bundle of dictionary entrys
     * @param persistentObject A IDfPersistentObject object
     * @return A XmlNode for the list of labels
     * @throws DfException
     */
    public XmlNode getListLabels(MultiResourceBundle dictionary, IDfPersistentObject persistentObject) throws DfException 
    {

        XmlNode result = new XmlNode("list-labels");
        Iterator<?> iterator = dictionary.entrySet().iterator();
        while (iterator.hasNext()) {
            @SuppressWarnings("unchecked")
			Map.Entry<String,String> e = (Map.Entry<String, String>)iterator.next();
            String key   = e.getKey();
            String value = e.getValue();
            if (persistentObject != null) {
                value = D2DollarReplace.getString(value, persistentObject);
            }
            result.appendChildNode(key, value);
        }
        return result;
    }

    /**
     * Gets the XML dialog file URL for the calling class.
     *
     * @return An url for the XML file.
     */
    public URL getXmlDialogFile() {
        String baseClassName = ClassUtil.getCallingBaseClassName();
        return getXmlDialogFile(baseClassName);
    }

    /**
     * Gets a file URL for the given classname.
     *
     * @param dialogName The dialogName for the file (without the 'ID2.' prefix).
     * @return An url for the XML file.
    	 */
    public URL getXmlDialogFile(String dialogName) {
        return getXmlContentFile(ID2Dialog.class, dialogName);
    }

    /**
     * Gets the XML menu file URL for the calling class.
     *
     * @return An url for the XML file.
     */

    public URL getXmlMenuFile() {
        String baseClassName = ClassUtil.getCallingBaseClassName();
        return getXmlMenuFile(baseClassName);
    }

    /**
     * Gets a file URL for the given classname.
     *
     * @param menuName The menuName for the file (without the 'ID2.' prefix).
     * @return An url for the XML file.
     */
    public URL getXmlMenuFile(String menuName) {
        return getXmlContentFile(ID2Menu.class, menuName);
    }

    public List<URL> getXmlDeltaMenuFiles( String menuName) {
    	List<URL> result = null;
        StringBuilder resourceName = new StringBuilder(128);        
        resourceName.append( XML_CONTENT_PREFIX);
        String className = ID2Menu.class.getName(); 
        int pos = className.indexOf(XML_PACKAGE_NAME) + XML_PACKAGE_NAME.length();
        String classPath = className.substring(pos).toLowerCase();
        resourceName.append( classPath);
        resourceName.append( '/');
        resourceName.append( menuName);
        resourceName.append( SUFFIX_DELTA);
        resourceName.append(".xml");
        try {
        	result = ResourceUtil.getResources( resourceName.toString());
        } catch (MissingResourceException ignore) {
        }
        return result;
    }
    
    public URL getXmlContentFile(Class<?> classObject, String name) {
        URL result = null;
        StringBuilder resourceName = new StringBuilder(128);
        resourceName.append(XML_CONTENT_PREFIX);
        String className = classObject.getName();
        int pos = className.indexOf(XML_PACKAGE_NAME) + XML_PACKAGE_NAME.length();
        String classPath = className.substring(pos).toLowerCase();
        resourceName.append(classPath);
        resourceName.append('/');
        resourceName.append(name.replaceAll("\\.", "/"));
        resourceName.append(".xml");
        if (result == null) {
            try {
                result = ResourceUtil.getResource(resourceName.toString());
            } catch (MissingResourceException ignore) {
            }
        }
        return result;
    }

    /**
     * Gets the dialog resource bundle for the calling class.
     *
     * @return The resource bundle used in the calling dialog.
     */
    public MultiResourceBundle getDialogBundle() {
        String baseClassName = ClassUtil.getCallingBaseClassName();
        return getDialogBundle(baseClassName);
    }

    /**
     * Gets the resource bundle for the given classname.
     *
     * @param name The dialog name for the bundle (without the 'ID2.' prefix).
     * @return The resource bundle for the given classname.
     */
    public MultiResourceBundle getDialogBundle(String name) {
        return getDictionaryBundle(ID2Dialog.class, name);
    }

    /**
     * Gets the menu resource bundle for the calling class.
     *
     * @return The resource bundle for the calling class.
     */
    public MultiResourceBundle getMenuBundle() {
        String baseClassName = ClassUtil.getCallingBaseClassName();
        return getMenuBundle(baseClassName);
    }

    /**
     * Gets the menu resource bundle for the given classname.
     *
     * @param name The menuName for the bundle (without the 'ID2.' prefix.)
     * @return The resource bundle for the given classname.
     */
    public MultiResourceBundle getMenuBundle(String name) {
        return getDictionaryBundle(ID2Menu.class, name);
    }

    /**
     * Gets the action resource bundle for the calling class.
     *
     * @return The resource bundle for the calling class.
     */

    public MultiResourceBundle getActionBundle() {
        String baseClassName = ClassUtil.getCallingBaseClassName();
        return getActionBundle(baseClassName);
    }

    /**
     * Gets the action resource bundle for the given classname.
     *
     * @param name The actionName for the bundle (without the 'ID2.' prefix.)
     * @return The resource bundle for the given classname.
     */
    public MultiResourceBundle getActionBundle(String name) {
        return getDictionaryBundle(ID2Action.class, name);
    }

    /**
     * Gets the resource bundle for the given classname.
     *
     * @param classObject
     * @param name
     * @return A MultiResourceBundle object for the given classname.
     */
    public MultiResourceBundle getDictionaryBundle(Class<?> classObject, String name) {
        String className = classObject.getName();
        int pos = className.indexOf(XML_PACKAGE_NAME) + XML_PACKAGE_NAME.length();
        String classPath = className.substring(pos).toLowerCase();
        StringBuilder fullName = new StringBuilder(64);
        fullName.append(name);
        fullName.append('.');
        int index = name.indexOf('.');
        if (index != -1) {
            name = name.substring(index + 1);
        }
        fullName.append(name);

        return getDictionaryBundle(classPath, fullName.toString());
    }

    /**
     * Gets the resource bundle for the given classpath and name.
     *
     * @param classPath
     * @param name
     * @return A MultiResourceBundle object for the given classname.
     */
    public MultiResourceBundle getDictionaryBundle(String classPath, String name) {
        StringBuilder fullName = new StringBuilder(64);
        fullName.append(DICTIONARY_PREFIX);
        fullName.append(classPath);
        if (name != null) {
            fullName.append('.');
            fullName.append(name);
        }
        return getResourceBundle(fullName.toString());
    }

    /**
     * Gets the resource bundle for the given classname and the current session locale.
     *
     * @param resourceName
     * @return A MultiResourceBundle object for the given classname.
     */

    public MultiResourceBundle getResourceBundle(String resourceName) {
        return getResourceBundle(resourceName, getSessionLocale());
    }

    /**
     * Gets the resource bundle for the given classname and and locale
     *
     * @param resourceName
     * @param locale
     * @return A MultiResourceBundle object for the given classname.
     */
    public MultiResourceBundle getResourceBundle(String resourceName, Locale locale) {
        MultiResourceBundle result = null;
        if (result == null) {
            try {
                result = MultiResourceBundle.getBundle(resourceName, locale,  getClass().getClassLoader());
            } catch (MissingResourceException ignore) {
            }
        }
        return result;
    }

    /**
     * Gets a Class by name using the migrate classloader.
     *
     * @param className
     * @return A class for the given classname.
     */
    public Class<?> getClassByName(String className) {
        Class<?> result = null;
        try {
            result = ClassUtil.getMigrateClass(className);
        } catch (ClassNotFoundException ignore) {
        }
        return result;
    }

    public IDfPersistentObject getObject(String id) throws DfException, D2fsException {
        IDfPersistentObject result = null;
        if (DfId.isObjectId(id)) {
            IDfId objectId =  new DfId(id);
            if(m_objectCache.containsKey(objectId)){
                result = m_objectCache.get(objectId);
            } else {
                try {
                	result = getSession().getObject( objectId);
                	m_objectCache.put(objectId, result);
                } catch(DfIdNotFoundException e) {
                    LOG.error(e.getMessage());
                    throw new C6ObjectNotFoundException(getSession(), new DfId( id));
                }
            }
        } else if (!StringUtil.isNullOrEmpty(id) 
        		&& id.equals( "node_last_search")) {
            result = (IDfPersistentObject) D2cQuery.getLastSearch(getSession());
        }
        return result;
    }
    public IDfId getFirstId() throws DfException, D2fsException {
        return getId( 0);
    }

    public IDfPersistentObject getFirstObject() throws DfException, D2fsException {
        return getObject(0);
    }

    public IDfId getId(int pos) throws DfException, D2fsException {
        return getListId()[pos];
    }

    public int getObjectCount() throws DfException, D2fsException {
        return getListId().length;
    }

    public IDfPersistentObject getObject(int pos) throws DfException, D2fsException {
    	IDfId id = getId(pos);
    	return getObject( id.toString());
    }

    public IDfId getParentId() throws DfException, D2fsException {
        if (m_paramParser != null) {  
        	IDfId parentId = m_paramParser.getIdParameter( PARAM_PARENT_ID);
        	if (parentId != null) {
                return parentId;
        	}
        }
        return null;    
    }

    public IDfPersistentObject getParentObject() throws DfException, D2fsException {
        IDfPersistentObject m_parentObject = null;
        IDfId parentId = getParentId();
        if (parentId != null) {
        	IDfSession session = getSession();
        	try {
        		m_parentObject = session.getObject( parentId);
            } catch(DfIdNotFoundException e) {
                LOG.error(e.getMessage());
                throw new C6ObjectNotFoundException(session, parentId);
            }
        }
        return m_parentObject;
    }

    public void setListId(List<String> listIds) throws DfException, D2fsException {
        getParameterParser().setListParameter( PARAM_ID, listIds);
    }
    
    public IDfId[] getListId() throws DfException, D2fsException {
        if (m_listId == null) {
            String strListId = getParameterParser().getStringParameter( PARAM_ID, "0000000000000000");
            @SuppressWarnings("deprecation")
			List<String> tmplistId = StringUtil.split( strListId, "\u00ac");
            int size = tmplistId.size();
            m_listId = new IDfId[size];
            for (int i = 0; i < size; i++) {
                m_listId[i] = new DfId(tmplistId.get(i));
            }
        }
        return m_listId;
    }

    public void setFirstObject(IDfPersistentObject persistentObject) throws DfException, D2fsException {
        getListId()[0] = persistentObject.getObjectId();
        m_objectCache.put( persistentObject.getObjectId(), persistentObject);
    }

    /**
     * @return if true all actions will be enclosed in a transaction.
     */
    private boolean isTransaction() {
        return m_transaction;
    }

    /**
     * Gets the confirm parameter from the parameter parser.
     *
     * @return The confirm parameter from the parameter parser.
     */
    public boolean isConfirmed() throws DfException, D2fsException {
        return getParameterParser().getBooleanParameter(PARAM_CONFIRM, false);
    }

    /**
     * Returns the d2 options for the session associated with this context.
     *
     * @return The d2 options for the session associated with this context.
     * @throws DfException
     * @throws D2fsException
     */
    public ID2Options getOptions() throws DfException, D2fsException {
        if (m_options == null) {
            m_options = D2Options.getInstance(getSession());
        }
        return m_options;
    }

    /**
     * Get content id
     *
     * @return content id parameter.
     * @throws DfException
     * @throws D2fsException
     */
    public IDfId getContentId() throws DfException, D2fsException {
        return getParameterParser().getIdParameter(PARAM_CONTENT_ID, true);
    }

    public boolean isThinClient() throws DfException, D2fsException {
        return (clientMode.intValue() & 1) != 0;
    }
    
    public boolean isTouchClient() throws DfException, D2fsException {
        return (clientMode.intValue() & 2) != 0;
    }

	public static Context revertToContext( Context context){
		Context ctx = new Context();
    	ctx.setRepository( context.getRepository());
    	ctx.setLogin( context.getLogin());
    	ctx.setPassword( context.getPassword());
    	ctx.setWebAppURL ( context.getWebAppURL());
    	ctx.setDomain ( context.getDomain());
    	ctx.setLocale ( context.getLocale());
    	ctx.setUid (context.getUid());
    	ctx.setParentUid(context.getParentUid());
    	ctx.setCreationTime (context.getCreationTime());
    	ctx.setClientHostName (context.getClientHostName());
    	ctx.setClientIp ( context.getClientIp());
    	ctx.setClientMode ( context.getClientMode());
    	ctx.setSso ( context.isSso());
    	return ctx;
	}
	
	public Context revertToContext(){
		return revertToContext(this);
	}

	public String getNetworkLocationId() {
		if (networkLocation != null)
			return networkLocation.getId();
		else return null;
	}
	
	public String getNetworkLocationName() {
		if (networkLocation != null)
			return networkLocation.getName();
		else return null;
	}

}
