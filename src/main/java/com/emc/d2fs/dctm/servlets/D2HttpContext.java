/*
 * Builds a per-request context that turns servlet request parameters, headers and the HTTP session
 * into repository access: the docbase, credentials, locale, target object ids, and lazily opened
 * user and admin sessions. The constructor resolves the docbase and login data right away. Most
 * other values are computed on first use and cached in fields, so one instance serves one request.
 * The user session manager is shared across requests through the HTTP session attribute
 * "DfSessionManager". Sessions and transactions opened here are committed or aborted and then
 * released by release, which callers invoke when the request ends. Credentials come from explicit
 * parameters first, then an authenticated principal, then a Basic Authorization header.
 */
package com.emc.d2fs.dctm.servlets;

import com.seldevia.fc.client.DfAuthenticationException;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfDefaultPrincipalSupport;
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
import com.emc.common.dctm.exceptions.C6ObjectNotFoundException;
import com.emc.common.dctm.utils.DfEncoderDecoderUtil;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.LocaleUtil;
import com.emc.common.java.utils.ResourceUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.D2Session;
import com.emc.d2.api.config.D2Options;
import com.emc.d2.api.config.ID2Options;
import com.emc.d2.api.preferences.D2cPreferences;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.authc.HttpAuthPrincipal;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.dctm.web.services.D2fsSessionManager;
import com.emc.d2fs.dctm.web.services.D2fsTrustManager;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.repository.Repository;
import com.emc.d2fs.utils.AttributeUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Set;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;

/**
 * Fields are filled lazily and nothing is synchronized, so an instance belongs to the single
 * thread handling its request.
 */
public final class D2HttpContext extends Context {
    private static final long serialVersionUID = 8493303087944010252L;

    // Parameters
    public static final String KEY = "C6";
    /**
     * Request parameter names read through getParameterParser; _password is read with
     * getDecryptParameter rather than as a plain string.
     */
    public static final String PARAM_DOCBASE = "_docbase";
    public static final String PARAM_SESSION_MANAGER = "_sessionManager";
    public static final String PARAM_UID = "uid";
    public static final String PARAM_USERNAME = "_username";
    public static final String PARAM_PASSWORD = "_password";
    public static final String PARAM_DOMAIN = "_domain";
    public static final String PARAM_LOCALE = "_locale";
    public static final String PARAM_CONTENT_ID = "contentId";
    public static final String PARAM_CONTENT_TYPE = "contentType";
    public static final String PARAM_CONTENT_PATH_ID = "contentPathId";
    public static final String PARAM_ID = "id";
    public static final String PARAM_SELECTED_ID = "selectedId";
    public static final String PARAM_CONFIRM = "confirm";
    public static final String PARAM_ANSWER = "answer";
    public static final String PARAM_PROMPT_RESULT = "prompt_result";
    public static final String PARAM_COMPUTER_NAME = "computerName"; // Browser info
    /**
     * isInActiveX compares the whole user-agent header with equals, so any difference in case or
     * extra tokens gives false.
     */
    public static final String ACTIVEX_USER_AGENT = "C6 ActiveX";

    // Predefined resource paths
    protected static final String DICTIONARY_PREFIX = "strings.";
    protected static final String XML_PACKAGE_NAME = ".web.servlets.";
    protected static final String RESOURCES_CONTENT_PREFIX = "resources/";

    /**
     * Supplied by whoever creates the context and handed out by getLogger.
     */
    private final Logger LOG;

    /**
     * When set, getApplicationName reads the servlet context name from this servlet instead of
     * m_servlet.
     */
    private HttpServlet m_parentServlet;
    private HttpServlet m_servlet;

    private final HttpServletRequest m_request;
    private String m_sessionId;
    private final HttpServletResponse m_response;
    /**
     * The user manager may come from the HTTP session and outlive this context; the admin manager
     * is created by getAdminSession for this context only.
     */
    private IDfSessionManager m_sessionManager;
    private IDfSession m_session;
    private IDfSessionManager m_adminSessionManager;
    private IDfSession m_adminSession;

    private D2HttpParameterParser m_parameterParser;
    private ID2cPreferences m_preferences;
    private ID2Options m_options;

    /**
     * Per-context caches filled on first use and never recomputed afterwards.
     */
    private List<IDfId> m_contentPathId;
    private IDfPersistentObject m_contentObject;

    /**
     * Parallel to the ids from getListId; getListId reallocates it only when the id count changes.
     */
    private IDfPersistentObject[] m_listObject;
    /**
     * Once setFirstObject has run, getId(0) returns this instead of reparsing the id parameter.
     */
    private IDfId m_firstId;
    private Set<String> m_listSelectedId;

    /**
     * Holds a locale taken from the _locale parameter or from preferences; the plain
     * request-locale fallback is not stored here.
     */
    private Locale m_locale;

    public D2HttpContext(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response, final Logger logger) {
        this.LOG = logger;
        this.m_servlet = servlet;
        this.m_request = request;
        this.m_sessionId = null;
        this.m_response = response;

        // Creates the HTTP session if needed; its id becomes the context uid, which release later
        // compares to decide whether to release the D2fsSessionManager entry.
        HttpSession httpSession = request.getSession(true);
        m_sessionId = (httpSession != null ? httpSession.getId() : "LoadOnStartup");

        setUid(m_sessionId);
        // May fall back to deriving the docbase from the first object id; repository id and name
        // are both set to this name, which can be null.
        String docbase = this.getCurrentDocbase();
        Repository repository = new Repository();
        repository.setId(docbase);
        repository.setRepositoryName(docbase);
        this.setRepository(repository);
        try {
            if (docbase != null) {
                // Also loads or creates the session manager through getSessionManager; a
                // DfException here is swallowed and leaves login, password and domain unset.
                IDfLoginInfo loginInfo = this.getCurrentLoginInfo(docbase);
                if (loginInfo != null) {
                    // Login
                    String login = loginInfo.getUser();
                    // A login info without a user is completed from the Basic header. For example,
                    // the decoded header "u1:pw1" yields login "u1".
                    if (login == null) {
                        String authorization = m_request.getHeader("Authorization");
                        if ((authorization != null) && authorization.toLowerCase().startsWith("basic ")) {
                            String authorizationDecode = new String(Base64.decodeBase64(authorization.substring(6)));

                            int pos = authorizationDecode.indexOf(':');
                            login = authorizationDecode.substring(0, pos);
                        }
                    }
                    this.setLogin(login);

                    // Password
                    String password = loginInfo.getPassword();
                    // The password is everything after the first colon, so a decoded "u1:a:b"
                    // gives the password "a:b".
                    if (password == null) {
                        String authorization = m_request.getHeader("Authorization");
                        if ((authorization != null) && authorization.toLowerCase().startsWith("basic ")) {
                            String authorizationDecode = new String(Base64.decodeBase64(authorization.substring(6)));

                            int pos = authorizationDecode.indexOf(':');
                            password = authorizationDecode.substring(pos + 1);
                        }
                    }
                    this.setPassword(password);

                    // Domain
                    String domain = loginInfo.getDomain();
                    // The domain is only non-null when the _domain parameter supplied it, because
                    // the principal and header branches never set one.
                    this.setDomain(domain);
                }
            }
        } catch (DfException e) {
            // Ignore errors
        }
        // Stores the raw parameter string, possibly null; the Locale used for sessions is resolved
        // separately by getSessionLocale.
        String locale = getParameterParser().getStringParameter(D2HttpContext.PARAM_LOCALE, null);
        this.setLocale(locale);
    }

    public void setParentServlet(HttpServlet servlet) {
        this.m_parentServlet = servlet;
    }

    public void setServlet(HttpServlet servlet) {
        this.m_servlet = servlet;
    }

    /**
     * @return the servlet
     */
    public HttpServlet getServlet() {
        return this.m_servlet;
    }

    /**
     * @return the context name
     */
    @Override
    public String getName() {
        // Drops the leading slash of the context path, e.g. "/app" becomes "app".
        return m_request.getContextPath().substring(1);
    }

    @SuppressWarnings("unused")
    public String getApplicationName() {
        // Returns an empty string when the servlet or its context cannot supply a name, since
        // every exception is swallowed.
        String result = "";
        try {
            if (this.m_parentServlet == null) {
                result = this.m_servlet.getServletContext().getServletContextName();
            } else {
                result = this.m_parentServlet.getServletContext().getServletContextName();
            }
        } catch (Exception e) {
            // Ignore unfound names
        }
        return result;
    }

    /**
     * @return the servlet request
     */
    public HttpServletRequest getHttpServletRequest() {
        return this.m_request;
    }

    public HttpServletResponse getHttpServletResponse() {
        return this.m_response;
    }

    public Locale getSessionLocale() {
        try {
            // Tries to open the user session so that preferences can supply the language; on
            // failure m_session stays null and the request locale is used.
            getSession();
        } catch (Exception e) {
            // Ignore
        }
        return getSessionLocale(m_session);
    }

    private Locale getSessionLocale(IDfSession session) {
        Locale result;
        // The order is the _locale parameter, then the preferences' default language, then the
        // request locale. With no session the request locale is returned uncached, so a later call
        // with a session can still pick up preferences.
        if (m_locale == null) {
            try {
                final String strLocale = getParameterParser().getStringParameter(PARAM_LOCALE, null);
                if (strLocale != null) {
                    m_locale = LocaleUtil.getLocale(strLocale);
                    result = m_locale;
                } else if (session != null) {
                    // Also caches m_preferences, which getPreferences() then returns even though
                    // it was loaded from this session.
                    String language = getPreferences(session).getDefaultLanguage();
                    if (StringUtil.isNullOrEmpty(language)) {
                        m_locale = this.m_request.getLocale();
                    } else {
                        m_locale = LocaleUtil.getLocale(language);
                    }
                    result = m_locale;
                } else {
                    result = m_request.getLocale();
                }
            } catch (DfException e) {
                // On a preference error the request locale is returned without caching, so the
                // lookup is retried next time.
                result = m_request.getLocale();
            }
        } else {
            result = m_locale;
        }
        return result;
    }

    public boolean isInActiveX() {
        final String header = m_request.getHeader("user-agent");
        return (header != null && header.equals(ACTIVEX_USER_AGENT));
    }

    /**
     * @return the HTTP options
     */
    public D2fsOptions getHttpOptions() {
        // Returns the shared singleton, not per-request state.
        return D2fsOptions.getInstance();
    }

    /**
     * @return List of http parameters
     */
    public List<Attribute> getParameters() {
        // Every request parameter becomes an attribute carrying its string value, or "" when the
        // parser has none.
        final List<Attribute> result = new ArrayList<Attribute>();
        Enumeration<?> enumeration = getParameterParser().getParameterNames();
        while (enumeration.hasMoreElements()) {
            final String name = (String) enumeration.nextElement();
            result.add(AttributeUtils.createAttribute(name, getParameterParser().getStringParameter(name, "")));
        }
        return result;
    }

    /**
     * @return the HTTP parameter parser
     */
    public D2HttpParameterParser getParameterParser() {
        // Built lazily with this context; the constructor first reaches this after m_request is
        // assigned, which the parser may need.
        if (m_parameterParser == null) {
            m_parameterParser = new D2HttpParameterParser(this);
        }
        return m_parameterParser;
    }

    /**
     * @return the computerName parameter
     */
    public String getComputerName() {
        return getParameterParser().getStringParameter(PARAM_COMPUTER_NAME, null);
    }

    /**
     * @return the current docbase name
     */
    public String getCurrentDocbase() {
        // When _docbase is absent, the name is derived from the first object id and also stored as
        // a request attribute under the same name.
        String result = getParameterParser().getStringParameter(PARAM_DOCBASE, null);
        if (result == null) {
            try {
                final IDfId objectId = this.getFirstId();
                // Only ids that are non-null object ids are resolved; a lookup error is logged and
                // null is returned.
                if (!objectId.isNull() && objectId.isObjectId()) {
                    final IDfClient client = DfClient.getLocalClient();
                    result = client.getDocbaseNameFromId(objectId);
                    m_request.setAttribute(PARAM_DOCBASE, result);
                }
            } catch (DfException e) {
                LOG.error("{}", e); //$NON-NLS-1$
            }
        }
        return result;
    }

    /**
     * <p>
     * <b>getCurrentLoginInfo</b> : fetch the login information
     * </p>
     *
     * @return IDfLoginInfo
     * @throws DfException
     */
    private IDfLoginInfo getCurrentLoginInfo(final String docbase) throws DfException {
        // Explicit parameters win, but only when both username and decrypted password are present;
        // otherwise the other sources are tried.
        IDfLoginInfo result = null;
        final D2HttpParameterParser parameterParser = getParameterParser();
        String username = parameterParser.getStringParameter(PARAM_USERNAME, null);
        String password = parameterParser.getDecryptParameter(PARAM_PASSWORD, null);
        final String domain = parameterParser.getStringParameter(PARAM_DOMAIN, null);
        if ((username != null) && (password != null)) {
            result = new DfLoginInfo();
            result.setUser(username);
            result.setPassword(password);
            result.setDomain(domain);
        }
        if (result == null) {
            // A container-authenticated request is used only while the manager has no identity for
            // this docbase, so an existing identity is not overwritten each time. Trusted
            // principals log in in principal mode without a password.
            if (isAuth() && !getSessionManager().hasIdentity(docbase)) {
                HttpAuthPrincipal principal = (HttpAuthPrincipal) this.m_request.getUserPrincipal();
                username = principal.getName();
                password = principal.getPassword();
                result = new DfLoginInfo();
                result.setUser(username);
                if (principal.isTrusted()) {
                    result.setPrincipalMode(true);
                } else {
                    result.setPassword(password);
                }
            } else {
                // The Basic header is consulted only when the container did not authenticate and
                // no identity exists; a null result leaves any existing identity unchanged.
                final String authorization = m_request.getHeader("Authorization");
                if ((authorization != null) && authorization.toLowerCase().startsWith("basic ") && !getSessionManager().hasIdentity(docbase)) {
                    final String authorizationDecode = new String(Base64.decodeBase64(authorization.substring(6)));
                    int pos = authorizationDecode.indexOf(':');
                    username = authorizationDecode.substring(0, pos);
                    password = authorizationDecode.substring(pos + 1);
                    result = new DfLoginInfo();
                    result.setUser(username);
                    result.setPassword(password);
                }
            }
        }
        return result;
    }

    /**
     * <p>
     * <b>isAuth</b> : check if this user has a authenticated
     * </p>
     *
     * @return boolean
     */
    public boolean isAuth() {
        // A non-null auth type means the servlet container authenticated the request.
        return (m_request.getAuthType() != null);
    }

    public IDfSessionManager getSessionManager() throws DfException {
        // The lookup order is this field, the HTTP session attribute, a serialized _sessionManager
        // parameter, then a new manager from the local client with D2fsTrustManager principal
        // support. A manager found or made here is stored back in the HTTP session so later
        // requests reuse it and its identities.
        if (m_sessionManager == null) {
            // Does not create an HTTP session; the constructor already did, so it is normally
            // present.
            final HttpSession httpSession = this.m_request.getSession();
            m_sessionManager = (httpSession != null ? (IDfSessionManager) httpSession.getAttribute("DfSessionManager") : null);
            if (m_sessionManager == null) {
                String sessionManagerSerialized = getParameterParser().getStringParameter(PARAM_SESSION_MANAGER, null);
                // check if a serialized sessionManager is already available
                if (sessionManagerSerialized != null) {
                    // De-serialize IDfSessionManager
                    m_sessionManager = (IDfSessionManager) DfEncoderDecoderUtil.deserializeObjectFromString(sessionManagerSerialized);
                } else if (m_sessionManager == null) {
                    final IDfClient client = DfClient.getLocalClient();
                    client.setPrincipalSupport(new DfDefaultPrincipalSupport(client, new D2fsTrustManager()));
                    m_sessionManager = client.newSessionManager();
                    LOG.debug("Create new session manager : {}", m_sessionManager); //$NON-NLS-1$
                }
                if (httpSession != null) {
                    httpSession.setAttribute("DfSessionManager", m_sessionManager);
                } else {
                    LOG.debug("DfSessionManager will not be store into HttpSession since it is null"); //$NON-NLS-1$
                }
            }
        }
        return m_sessionManager;
    }

    /**
     * <p>
     * <b>setIdentity</b> : set the identity for the current session
     * </p>
     *
     * @param docbase
     * @param loginInfo
     * @throws DfException
     */
    public void setIdentity(final String docbase, final IDfLoginInfo loginInfo) throws DfException {
        // Clears any identity for the docbase first so the new login info replaces it.
        final IDfSessionManager sessionManager = getSessionManager();
        if (sessionManager.hasIdentity(docbase)) {
            sessionManager.clearIdentity(docbase);
        }
        sessionManager.setIdentity(docbase, loginInfo);
    }

    public void commitTransaction() throws DfServiceException, DfException {
        IDfSessionManager sessionManager = getSessionManager();
        // Does nothing when no transaction is active.
        if (sessionManager.isTransactionActive()) {
            sessionManager.commitTransaction();
        }
    }

    /**
     * <p>
     * <b>getSession</b> : fetch the current session
     * </p>
     *
     * @return IDfSession
     * @throws DfException
     */
    public IDfSession getSession() throws DfException {
        // Passes initDefault false, so D2Session.initDefault is not applied.
        return getSession(false, false);
    }

    /**
     * <p>
     * <b>getSession</b> : fetch the current session
     * </p>
     *
     * @param check
     * @return
     * @throws DfException
     */
    public IDfSession getSession(boolean check) throws DfException {
        // Same as above but with initDefault true.
        return getSession(check, true);
    }

    public IDfSession getSession(boolean check, boolean initDefault) throws DfException {
        // The first call opens and caches the session for the current docbase. A null docbase or a
        // missing identity ends in D2MissingSessionException instead of a null return. StopWatch
        // times the open for the debug log.
        if (m_session == null) {
            StopWatch stopWatch = new StopWatch(true);
            final String docbase = this.getCurrentDocbase();
            // The inner call gets initDefault false; the default initialisation is applied below,
            // on every call that asks for it, even when the session was cached.
            m_session = this.getSession(docbase, false, false);
            if (m_session != null) {
                LOG.debug("Get session : {} ({})", m_session.getSessionId(), stopWatch); //$NON-NLS-1$
            }
            if (m_session == null) {
                throw new D2MissingSessionException(docbase);
            }
        }
        if (initDefault) {
            D2Session.initDefault(m_session);
        }
        return m_session;
    }

    /**
     * @return the TBO session
     * @throws DfException
     */
    public IDfSession getAdminSession() throws DfException {
        // Opens the user session first, then logs in as the install owner with the admin ticket as
        // password through a separate manager. That manager uses the user's session language and
        // opens a transaction that release later ends.
        if (m_adminSession == null) {
            final IDfSession session = this.getSession();
            final String docbase = this.getCurrentDocbase();
            try {
                String adminLogin = DfSessionUtil.getInstallOwnerName(session);
                String adminTicket = D2Session.getAdminTicket(session);
                IDfLoginInfo loginInfo = new DfLoginInfo();
                loginInfo.setUser(adminLogin);
                loginInfo.setPassword(adminTicket);
                loginInfo.setForceAuthentication(false);
                final IDfClient client = DfClient.getLocalClient();
                m_adminSessionManager = client.newSessionManager();
                m_adminSessionManager.setIdentity(docbase, loginInfo);
                // Only the language part is passed, e.g. a locale fr_FR gives "fr".
                m_adminSessionManager.setLocale(this.getSessionLocale().getLanguage());
                if (!m_adminSessionManager.isTransactionActive()) {
                    m_adminSessionManager.beginTransaction();
                }
                m_adminSession = m_adminSessionManager.getSession(docbase);
                D2Session.initTBO(m_adminSession);
            } catch (DfAuthenticationException e) {
                // Each authentication failure removes the ticket stored for the user session and
                // runs the whole lookup again.
                D2Session.removeAdminTicket(session);
                m_adminSession = getAdminSession();
            }
        }
        return m_adminSession;
    }

    /**
     * <p>
     * <b>getSession</b> : fetch the session for docbase
     * </p>
     *
     * @param docbase
     * @param check
     * @return
     * @throws DfException
     */
    public IDfSession getSession(final String docbase, final boolean check) throws DfException {
        return getSession(docbase, check, true);
    }

    /**
     * Each call re-resolves login info and resets the identity when credentials are present. A
     * transaction is begun before the session is fetched so release can commit or abort the work.
     * Returns null when the docbase is null or no identity exists.
     */
    private IDfSession getSession(final String docbase, final boolean check, final boolean initDefault) throws DfException {
        IDfSession result = null;
        if (docbase != null) {
            final IDfSessionManager sessionManager = getSessionManager();
            final IDfLoginInfo loginInfo = this.getCurrentLoginInfo(docbase);
            if (loginInfo != null) {
                this.setIdentity(docbase, loginInfo);
            }
            if (sessionManager.hasIdentity(docbase)) {
                try {
                    if (!sessionManager.isTransactionActive()) {
                        sessionManager.beginTransaction();
                    }
                    result = sessionManager.getSession(docbase);
                    D2Session.initTBOEx(result, initDefault);
                    // The locale is resolved with this new session, so preferences may be loaded
                    // from it.
                    DfSessionUtil.setLocale(result, this.getSessionLocale(result));
                } catch (DfException e) {
                    result = null;
                    // Clearing the identity forces the next call to authenticate again before the
                    // exception is rethrown.
                    sessionManager.clearIdentity(docbase);
                    LOG.error("{}", e); //$NON-NLS-1$
                    throw e;
                }
            }
        }
        return result;
    }

    public String getStartId() {
        final List<IDfId> path = this.getContentPathId();
        // Index 2 is the third path element, e.g. contentPathId "a/b/c/d" gives c's id; a path
        // with fewer than three elements gives null.
        int pos = 2;
        return (pos < path.size() ? path.get(pos).toString() : null);
    }

    //------------------ Content parameters ------------------

    /**
     * @return the contentId parameter
     */
    public IDfId getContentId() {
        // Returns DfId.DF_NULLID when the contentId parameter is absent.
        return getParameterParser().getIdParameter(PARAM_CONTENT_ID, DfId.DF_NULLID);
    }

    /**
     * @return the contentType parameter
     */
    public String getContentType() {
        return getParameterParser().getStringParameter(PARAM_CONTENT_TYPE, null);
    }

    /**
     * @return the contentPathId parameter
     */
    public List<IDfId> getContentPathId() {
        // Splits the parameter on '/' and wraps each segment as a DfId, then keeps the list for
        // the rest of the context.
        if (m_contentPathId == null) {
            final String path = getParameterParser().getStringParameter(PARAM_CONTENT_PATH_ID, null);
            final List<String> contentPathId = StringUtil.split(path, '/');
            m_contentPathId = new ArrayList<IDfId>();
            for (int i = 0; i < contentPathId.size(); i++) {
                m_contentPathId.add(new DfId(contentPathId.get(i)));
            }
        }
        return m_contentPathId;
    }

    /**
     * @return the object matching the contentId parameter
     * @throws DfException
     */
    public IDfPersistentObject getContentObject() throws DfException {
        // Fetched once through the user session; an unknown id is logged and rethrown as
        // C6ObjectNotFoundException.
        if (m_contentObject == null) {
            final IDfSession session = getSession();
            final IDfId contentId = getContentId();
            try {
                m_contentObject = session.getObject(contentId);
            } catch (DfIdNotFoundException e) {
                LOG.error(e.getMessage());
                throw new C6ObjectNotFoundException(session, contentId);
            }
        }
        return m_contentObject;
    }

    //------------------ Preference parameters ------------------

    /**
     * @return the preferences
     * @throws DfException
     */
    public ID2cPreferences getPreferences() throws DfException {
        // Preferences and options are cached for the context, tied to the first session used to
        // load them.
        if (m_preferences == null) {
            m_preferences = D2cPreferences.getInstance(getSession());
        }
        return m_preferences;
    }

    /**
     * @return the preferences
     * @throws DfException
     */
    private ID2cPreferences getPreferences(final IDfSession session) throws DfException {
        if (m_preferences == null) {
            m_preferences = D2cPreferences.getInstance(session);
        }
        return m_preferences;
    }

    /**
     * @return the options
     * @throws DfException
     */
    public ID2Options getOptions() throws DfException {
        if (m_options == null) {
            m_options = D2Options.getInstance(getSession());
        }
        return m_options;
    }

    //------------------ Object and Id parameters ------------------

    /**
     * @return the id parameter
     */
    public IDfId[] getListId() {
        // Parses the comma-separated id parameter into a new array each call, e.g. "a,b" gives two
        // ids. The default string yields one element when the parameter is absent.
        final String strListId = getParameterParser().getStringParameter(PARAM_ID, "0000000000000000");
        final List<String> tmplistId = StringUtil.split(strListId, ',');
        final int size = tmplistId.size();
        final IDfId[] result = new IDfId[size];
        // Reallocating clears all cached objects, so the cache survives only while the id count
        // stays the same.
        if ((m_listObject == null) || (m_listObject.length != size)) {
            m_listObject = new IDfPersistentObject[size];
        }
        for (int i = 0; i < size; i++) {
            result[i] = new DfId(tmplistId.get(i));
        }
        return result;
    }

    public int getObjectCount() {
        return getListId().length;
    }

    public IDfId getId(final int pos) {
        // Position 0 prefers m_firstId; other positions reparse the parameter, and a position past
        // the end throws ArrayIndexOutOfBoundsException.
        return (pos == 0 && m_firstId != null) ? m_firstId : getListId()[pos];
    }

    /**
     * <p>
     * <b>getObject</b> : fetch the object at position pos
     * </p>
     *
     * @param pos
     * @return the object
     * @throws DfException
     */
    public IDfPersistentObject getObject(final int pos) throws DfException {
        // getId goes through getListId, which sizes m_listObject before it is indexed below.
        final IDfId id = getId(pos);
        // For ids that are null or not object ids, whatever the slot already holds is returned,
        // possibly null.
        if (!id.isNull() && id.isObjectId()) {
            // The object is refetched when the slot is empty or holds an object with a different
            // id.
            if ((m_listObject[pos] == null) || !m_listObject[pos].getObjectId().equals(id)) {
                final IDfSession session = getSession();
                try {
                    m_listObject[pos] = session.getObject(id);
                } catch (DfIdNotFoundException e) {
                    // On a not-found error the cached copy is flushed and the fetch retried once;
                    // if that also fails, C6ObjectNotFoundException is thrown.
                    boolean found = false;
                    try {
                        session.flushObject(id);
                        m_listObject[pos] = session.getObject(id);
                        found = true;
                    } catch (Exception e2) {
                        LOG.error(e2.getMessage());
                        throw new C6ObjectNotFoundException(session, id);
                    }
                    if (!found) {
                        LOG.error(e.getMessage());
                        throw new C6ObjectNotFoundException(session, id);
                    }
                }
            }
        }
        return m_listObject[pos];
    }

    public IDfId getFirstId() {
        return getId(0);
    }

    public IDfPersistentObject getFirstObject() throws DfException {
        return getObject(0);
    }

    public void setFirstObject(final IDfPersistentObject persistentObject) throws DfException {
        // m_firstId is what getId(0) returns from now on; the object goes into slot 0 of
        // m_listObject, which getListId has just sized.
        m_firstId = getListId()[0] = persistentObject.getObjectId();
        m_listObject[0] = persistentObject;
    }

    public Set<String> getListSelectedId() {
        if (m_listSelectedId == null) {
            // Splits on commas into a set, so duplicates collapse and text after the last comma is
            // kept: "a,b," yields "a", "b" and "". Stays null when the parameter is absent.
            final String text = getParameterParser().getStringParameter(PARAM_SELECTED_ID, null);
            if (text != null) {
                m_listSelectedId = new HashSet<String>();
                int posStart = 0;
                int posEnd = text.indexOf(',');
                while (posEnd != -1) {
                    String token = text.substring(posStart, posEnd);
                    m_listSelectedId.add(token);
                    posStart = posEnd + 1;
                    posEnd = text.indexOf(',', posStart);
                }
                if (posStart <= text.length()) {
                    String token = text.substring(posStart);
                    m_listSelectedId.add(token);
                }
            }
        }
        return m_listSelectedId;
    }

    /**
     * <p>
     * <b>release</b> : commit or abort the active transactions and release the sessions
     * </p>
     */
    public void release(boolean exception) {
        // Handles the user transaction, then the admin transaction, then the D2fsSessionManager
        // entry. A transaction commits only when exception is false and its session was opened,
        // otherwise it aborts. Each block logs its own errors so the later steps still run.
        try {
            if (m_sessionManager != null) {
                try {
                    if (m_sessionManager.isTransactionActive()) {
                        if (!exception && m_session != null) {
                            m_sessionManager.commitTransaction();
                        } else {
                            m_sessionManager.abortTransaction();
                        }
                    }
                } finally {
                    // Runs in finally so the session is released and the field cleared even when
                    // commit or abort throws; the manager itself stays in the HTTP session.
                    if (m_session != null) {
                        LOG.debug("Release session : {}", m_session.getSessionId());
                        m_sessionManager.release(m_session);
                        m_session = null;
                    }
                }
            }
        } catch (Exception e) {
            LOG.error("{}", e); //$NON-NLS-1$
        }
        try {
            if (m_adminSessionManager != null) {
                try {
                    if (m_adminSessionManager.isTransactionActive()) {
                        if (!exception && m_adminSession != null) {
                            m_adminSessionManager.commitTransaction();
                        } else {
                            m_adminSessionManager.abortTransaction();
                        }
                    }
                } finally {
                    if (m_adminSession != null) {
                        m_adminSessionManager.release(m_adminSession);
                        m_adminSession = null;
                    }
                }
            }
        } catch (Exception e) {
            LOG.error("{}", e); //$NON-NLS-1$
        }
        try {
            // Releases the entry only while the uid still equals the HTTP session id captured by
            // the constructor.
            if (this.getUid() != null && this.getUid().equals(m_sessionId)) {
                D2fsSessionManager.release(this);
            } else {
                LOG.debug("D2fsSessionManager will not be released since context UID or HttpSessionId is null");
            }
        } catch (Exception e) {
            LOG.error("{}", e); //$NON-NLS-1$
        }
    }

    /**
     * <p>
     * <b>runFinalization</b> : finalize the parameter parser
     * </p>
     */
    public void runFinalization() {
        // Skipped when no parser was ever created.
        if (m_parameterParser != null) {
            m_parameterParser.runFinalization();
        }
    }

    /**
     * @return the HttpServlet name
     */
    public String getServletName() {
        String result;
        try {
            // Falls back to the class's base name whenever getServletName throws.
            result = this.m_servlet.getServletName();
        } catch (final Exception e) {
            result = ClassUtil.getBaseClassName(this.m_servlet.getClass());
        }
        return result;
    }

    /**
     * @return the logger
     */
    @Override
    public Logger getLogger() {
        return this.LOG;
    }

    /**
     * @param fileName
     * @return the URL of the resource, or null if not found
     * @throws Exception
     */
    public URL getPluginResource(final String fileName) throws Exception {
        // The file name is looked up unchanged; a missing resource gives null, while any other
        // exception propagates.
        URL result = null;
        final StringBuilder resourceName = new StringBuilder(128);
        resourceName.append(fileName);
        try {
            result = ResourceUtil.getResource(resourceName.toString());
        } catch (MissingResourceException e) {
            // Ignore if file is not found
        }
        return result;
    }
}
