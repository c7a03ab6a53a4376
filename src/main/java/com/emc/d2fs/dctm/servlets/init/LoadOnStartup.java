/*
 * Warms repository-side caches, both when the servlet starts and on each request. It takes either
 * the request's session or a SessionIterator over the configured docbases. For each session it
 * refreshes type, label, mapping, dictionary, taxonomy, XML configuration, font and dialog caches,
 * and optionally requests BOCS read URLs. With propagate=true it then forwards the request over
 * HTTP to every configured client URL except this server, passing uid, docbase, user name and an
 * encrypted login ticket. Static status and type fields record whether a load is running;
 * processRequest writes them directly, and other code reads or sets them through the synchronized
 * accessors.
 */
package com.emc.d2fs.dctm.servlets.init;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.IDfNetworkLocationEntry;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.client.acs.IDfAcsClient;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.bundles.DfAttributeBundle;
import com.emc.common.dctm.bundles.DfFormatBundle;
import com.emc.common.dctm.bundles.DfTypeBundle;
import com.emc.common.dctm.contents.D2BocsUtil;
import com.emc.common.dctm.contents.D2FileCleaningTracker;
import com.emc.common.dctm.contents.DfcContent65;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.crypto.D2CryptoUtil;
import com.emc.common.java.utils.LocaleUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlCache;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.ID2Options;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.fonts.FontConfigManager;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.taxonomy.D2TaxonomyCache;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.servlets.ServletUtil;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public final class LoadOnStartup extends D2HttpServlet {

    /** Serial UID. */
    private static final long serialVersionUID = 7952089235827566659L;

    private static final Logger LOG = LoggerFactory.getLogger(LoadOnStartup.class.getName());

    private static final String CHARSET_UTF8 = "UTF-8";
    public static final String RUNNING_STATE = "RUNNING";
    public static final String IDLE_STATE = "OK";
    public static final String PARTIAL_TYPE = "PARTIAL";
    public static final String ALL_TYPE = "ALL";
    public static final String PARAM_PROPAGATE = "propagate";

    /**
     * Load status: RUNNING while processRequest works and reset to OK in its finally block. It
     * stays null until the first load or setter call.
     */
    private static String s_status = null;
    /**
     * Kind of load; processRequest sets ALL and never resets it, so after a run it keeps its last
     * value.
     */
    private static String s_type = null;

    /**
     * @see javax.servlet.GenericServlet#init()
     */
    @Override
    public void init() throws ServletException {
        super.init();
        try {
            LOG.info(new StringBuilder("DFC version : ").append(DfUtilEx.getDFCVersion()).toString());
            // Runs a full load during servlet initialization through doGet, using a request built
            // from the servlet context and no response object, so caches are filled before the
            // first client request. An IOException is logged and startup continues.
            doGet(new D2HttpServletRequest(getServletContext()), null);
        } catch (IOException e) {
            LOG.error("{}", e);
        }
    }

    /**
     * @see com.emc.d2fs.dctm.servlets.D2HttpServlet#processRequest(HttpServletRequest,HttpServletResponse,D2HttpContext)
     */
    @Override
    public XmlNode processRequest(HttpServletRequest request, HttpServletResponse response, D2HttpContext context) throws Exception {
        // Build the result XML
        XmlNode result = XmlFactory.getRootSuccess();

        try {
            // Read once per request; when false, the BOCS URL warm-up is skipped for every session
            // below.
            boolean cacheBocsUrl = D2fsOptions.getInstance().isBocsCacheUrlEnabled();
            if (cacheBocsUrl == false) {
                LOG.info("Cache BOCS URL disabled.");
            }

            // Set before any work so getState reports RUNNING for the whole refresh; the enclosing
            // finally restores OK even when a refresh throws.
            s_status = RUNNING_STATE;
            s_type = ALL_TYPE;
            D2FileCleaningTracker.init(context.getName());
            // Reads as false when the parameter is absent, so a plain request refreshes only this
            // server.
            boolean needPropagate = context.getParameterParser().getBooleanParameter(PARAM_PROPAGATE, false);

            // Either the request's own session or, when the context cannot supply one, a
            // SessionIterator over the LoadOnStartup docbases configured in the options.
            Object object = getSessions(context);
            LOG.info("Free memory={}Mo. Total memory={}Mo.", (double) Runtime.getRuntime().freeMemory() / 1e6 ,(double) Runtime.getRuntime().totalMemory() / 1e6);
            if (object instanceof IDfSession == false) {
                // The iterator returns null when a login failed, and those sessions are skipped.
                // Each hasNext call also releases the session returned by the previous next.
                Iterator<IDfSession> iterator = (Iterator<IDfSession>) object;
                while (iterator.hasNext()) {
                    IDfSession session = iterator.next();
                    if (session != null) {
                        refreshCache(session);
                        if (cacheBocsUrl) {
                            loadBocsCache(session);
                        }
                    }
                }

            } else {
                refreshCache((IDfSession) object);
                if (cacheBocsUrl) {
                    loadBocsCache((IDfSession) object);
                }
            }

            if (needPropagate) {

                // Peers are called as this request's user, and they log in with a ticket issued
                // from this session.
                IDfSession session = context.getSession();
                // propagate
                ID2Options d2Options = context.getOptions();
                List clientUrls = d2Options.getClientURLS();

                // This server's own context URL, used below to avoid calling itself.
                String callerUrl = ServletUtil.getContextServerURL(request);
                LOG.info("Current URL is {}", callerUrl);

                for (int i = 0; i < clientUrls.size(); i++) {
                    StringBuilder urlBuffer = new StringBuilder(255);

                    String tmpUrl = (String) clientUrls.get(i);

                    urlBuffer.append(tmpUrl);
                    if (!tmpUrl.endsWith("/")) {
                        urlBuffer.append('/');
                    }

                    urlBuffer.append("servlet/");
                    urlBuffer.append(LoadOnStartup.class.getSimpleName());
                    urlBuffer.append("?");

                    urlBuffer.append("uid");
                    urlBuffer.append("=");
                    urlBuffer.append(URLEncoder.encode(context.getUid(), CHARSET_UTF8));
                    urlBuffer.append("&");
                    urlBuffer.append("_docbase");
                    urlBuffer.append("=");
                    urlBuffer.append(URLEncoder.encode(context.getCurrentDocbase(), CHARSET_UTF8));
                    urlBuffer.append("&");
                    urlBuffer.append("_username");
                    urlBuffer.append("=");
                    urlBuffer.append(URLEncoder.encode(session.getLoginUserName(), CHARSET_UTF8));
                    urlBuffer.append("&");
                    urlBuffer.append("_password");
                    urlBuffer.append("=");

                    // The ticket is encrypted for URL use and then URL-encoded. No propagate
                    // parameter is added, so a peer running this code reads it as false and does
                    // not forward again.
                    String loginTicket = DfSessionUtil.getLoginTicket(session);
                    String encryptedLoginTicket = D2CryptoUtil.encryptUrlParameter(loginTicket);

                    urlBuffer.append(URLEncoder.encode(encryptedLoginTicket, CHARSET_UTF8));

                    String refreshCacheUrl = urlBuffer.toString();
                    if (callerUrl == null || !refreshCacheUrl.startsWith(callerUrl)) {
                        try {
                            if (LOG.isDebugEnabled()) {
                                // Masks the ticket before logging; the replace target is the
                                // URL-encoded form because that is what the URL holds.
                                String sanitizedRefreshCacheUrl = refreshCacheUrl.replace(URLEncoder.encode(encryptedLoginTicket, CHARSET_UTF8), "********");
                                LOG.debug("LoadOnStartup URL {}", sanitizedRefreshCacheUrl);
                            }
                            URL url = new URL(refreshCacheUrl);
                            URLConnection urlConnection = url.openConnection();
                            // Reading the response to its end makes the call wait for the peer's
                            // load, and lines are only logged at debug level. Any failure is
                            // logged and the loop moves on to the next peer.
                            BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                            String inputLine;
                            while ((inputLine = in.readLine()) != null) {
                                LOG.debug(inputLine);
                            }
                            in.close();

                        } catch (Exception e) {
                            LOG.error("{}", e);
                        }
                    }
                }
                // Returns from inside the try, so the finally still resets the status to OK.
                return result;
            }
        } finally {
            s_status = IDLE_STATE;
        }
        return result;
    }

    /**
     * Refresh Cache.
     * @param session Session to use for cache refreshing
     * @throws DfException Dctm Exception
     * @throws IOException IO Exception
     * @throws SAXException XML Exception
     */
    private void refreshCache(IDfSession session) throws DfException, IOException, SAXException {

        LOG.debug("Docbase {}", session.getDocbaseName());
        // 1. Refresh type cache
        session.flush("persistentcache", null);

        // 2. Refresh DFS type cache
        // Read the types
        String dql = "select name from dm_type order by 1";
        IDfQuery query = new DfQuery();
        IDfCollection col = null;

        try {
            query.setDQL(dql);
            // Reads every type name and calls getType on each, so the type cache flushed above is
            // reloaded one type at a time.
            col = query.execute(session, IDfQuery.DF_READ_QUERY);

            while (col.next()) {
                String sTypeName = col.getString("name");
                // Refresh this type
                if ((sTypeName != null) && (sTypeName.length() != 0)) {
                    LOG.debug("Refresh cache for type : {}", sTypeName);
                    session.getType(sTypeName);
                }
            }
        } finally {
            if (col != null) {
                // Closed in finally so the collection is released even if getType throws partway
                // through the loop.
                col.close();
            }
        }

        // Format bundle
        LOG.debug("Refresh format label cache");
        // The remaining caches are refreshed in sequence; an exception from any one stops the rest
        // and propagates to processRequest.
        DfFormatBundle.refreshCache(session);

        // Variable mapping
        LOG.debug("Refresh mapping cache");
        D2AttributeMappingCache.refreshCache(session);

        // Dictionary
        LOG.debug("Refresh dictionary cache");
        D2DictionaryCache.refreshCache(session, null);

        // Taxonomy
        LOG.debug("Refresh taxonomy cache");
        D2TaxonomyCache.refreshCache(session, null);

        // Configuration object types whose XML content is loaded into XmlCache; types not
        // installed in the docbase are skipped by loadXmlCache.
        List<String> list = new ArrayList<String>();
        list.add("d2_property_config");
        list.add("d2_workflow_config");
        list.add("d2_lifecycle_config");
        list.add("d2_portalmenu_config");

        for (String objectType : list) {
            loadXmlCache(session, objectType);
        }

        IDfTypedObject docbaseConfig = session.getDocbaseConfig();
        // One pass per locale listed in the docbase config's dd_locales; when none are listed, no
        // label bundle is rebuilt.
        int count = docbaseConfig.getValueCount("dd_locales");
        for (int i = 0; i < count; i++) {
            String strLocale = docbaseConfig.getRepeatingString("dd_locales", i);

            // Set the session locale
            DfSessionUtil.setLocale(session, LocaleUtil.getLocale(strLocale));

            // Refresh bundle
            LOG.debug("Refresh {} type label cache", strLocale);
            // The locale is set on the session before the type and attribute label caches are
            // cleared and rebuilt, so each bundle loads in that locale. The session is left in the
            // last listed locale.
            DfTypeBundle.clearCache(session);
            DfTypeBundle.getBundle(session);
            LOG.debug("Refresh {} attribute label cache", strLocale);
            DfAttributeBundle.clearCache(session);
            DfAttributeBundle.getBundle(session);
        }

        // Font
        LOG.debug("Refresh font cache");
        FontConfigManager.refreshCache(session);

        LOG.debug("Refresh dialog size cache");
        D2PropertyConfig.refreshCache(session);
    }

    /**
     * Load cache of xml object.
     * @param session active session
     * @param objectType object type name of xml object.
     * @throws DfException Dctm Exception
     * @throws IOException IO Exception
     * @throws SAXException XML Exception
     */
    private void loadXmlCache(IDfSession session, String objectType) throws DfException, IOException, SAXException {

        StringBuffer dql = new StringBuffer();

        // check if typeName exists.
        if (DfTypeUtil.isInstalled(session, objectType)) {
            // The query is built only for installed types; otherwise the method does nothing. The
            // type name is appended directly into the DQL text.
            dql.append("select r_object_id, object_name from ");
            dql.append(objectType);
            dql.append(" order by object_name");

            // read objects and access xml content to get it into cache.
            IDfQuery query = new DfQuery();
            IDfCollection col = null;
            try {
                query.setDQL(dql.toString());
                col = query.execute(session, IDfQuery.DF_READ_QUERY);

                while (col.next()) {
                    IDfId objectId = col.getId("r_object_id");
                    String objectName = col.getString("object_name");

                    LOG.debug("Refresh xml cache for object {} with object_name {} (id:{})", objectType, objectName, objectId);
                    // Fetching the object and parsing its content through XmlCache puts it into
                    // that cache; the returned document is not used here.
                    IDfSysObject sysObject = (IDfSysObject) session.getObject(objectId);
                    XmlCache.getXmlDocument(sysObject);
                }
            } finally {
                if (col != null) {
                    col.close();
                }
            }
        }
    }

    /**
     * @param context D2 http context
     * @return either an iterator of IDfSession or simply an IDfSession
     * @throws DfException dctm exception
     */
    public Object getSessions(D2HttpContext context) throws DfException {

        try {
            // Any exception from the context is treated as having no request session, and the
            // configured docbases are walked instead. Callers must tell the two result kinds apart
            // with instanceof IDfSession.
            return context.getSession();
        } catch (Exception e) {
            // no session from the context: iterate through the configured docbases
        }

        return new SessionIterator(context);
    }

    /**
     * @return the state
     */
    public static synchronized String getState() {
        return s_status;
    }

    public static synchronized String getType() {
        return s_type;
    }

    /**
     * Updates status and type together under the class lock.
     */
    public static synchronized void setStateType(String status, String type) {
        s_status = status;
        s_type = type;
    }

    public static synchronized void setState(String status) {
        s_status = status;
    }

    /**
     * Iterate over the list of client location names to get the list of network location ids associated.
     * If the list is empty, uses the network location of the local IP address.
     *
     * @param locationNames list with NetworkLocation names
     * @return a list of network location ids
     * @throws DfException dctm exception
     */
    private static List<String> getNetworkLocationIds(List<String> locationNames) throws DfException {

        List<String> result = new ArrayList<String>();

        // When no names are given, only the first network location mapped to the local host's IP
        // is used. An UnknownHostException leaves the result empty.
        if ((locationNames == null) || (locationNames.size() == 0)) {
            try {
                InetAddress addr = InetAddress.getLocalHost();
                String ip = addr.getHostAddress();
                IDfEnumeration enumLocations = D2BocsUtil.getClientNetworkLocations(ip);
                if (enumLocations.hasMoreElements()) {
                    IDfNetworkLocationEntry entry = (IDfNetworkLocationEntry) enumLocations.nextElement();
                    LOG.debug("Found cache location :{}", entry.getName());
                    result.add(entry.getId());
                }
            } catch (UnknownHostException e) {
            }
        } else { // Iterate over enumeration of locations and identify which ones are referenced by the names passed.
            IDfClientX clientX = new DfClientX();
            IDfAcsClient acsClient = clientX.getAcsClient();

            // Walks all network locations and keeps each one whose name is in the list. Result
            // order follows the enumeration, and names that match no location add nothing.
            IDfEnumeration enumLocations = acsClient.getAllNetworkLocations(null);
            while (enumLocations.hasMoreElements()) {
                IDfNetworkLocationEntry entry = (IDfNetworkLocationEntry) enumLocations.nextElement();
                if (locationNames.contains(entry.getName())) {
                    LOG.debug("Found cache location :{}", entry.getName());
                    result.add(entry.getId());
                }
            }
        }
        return result;
    }

    /**
     * Build / Refresh the BOCS URL cached.
     * Requests access to the content of a document through the configured network locations,
     * or through the local IP when none are configured.
     *
     * @param session session to use
     * @throws DfException dctm exception
     */
    public void loadBocsCache(IDfSession session) throws DfException {

        LOG.info("Trying to cache BOCS URL...");

        // Get network locations of interest
        String sLocation = D2fsOptions.getInstance().getBocsCacheLocations();
        List<String> locations = new ArrayList<String>();
        if (sLocation != null && sLocation.length() > 0) {
            // Comma-separated location names, for example 'loc1,loc2' gives two entries. An empty
            // or absent option leaves the list empty, and the local IP path is used.
            locations = StringUtil.split(sLocation, ',');
        }

        // Get content to download for cache warming.
        String qualification = D2fsOptions.getInstance().getBocsCacheDocumentDql();
        if (qualification == null || qualification.length() == 0) {
            // The default selects documents larger than 102400 bytes ordered by ascending size,
            // which puts the smallest such document first.
            qualification = "dm_document where r_content_size>102400 order by r_content_size asc";
        }

        IDfSysObject sysObject = null;
        try {
            sysObject = (IDfSysObject) session.getObjectByQualification(qualification);
        } catch (DfException e) {
            LOG.warn(e.getMessage());
        } finally {
            // When the lookup throws or finds nothing, the method logs a warning and returns
            // without requesting any URL.
            if (sysObject == null) {
                LOG.warn("Failed to load object with qualification '{}'.", qualification);
                return;
            }
        }

        LOG.info("Use object {} for cache.", sysObject.getObjectId());

        // Use network locations.
        if (locations != null && locations.size() != 0) {
            LOG.debug("Using specific network locations.");

            List<String> locationIds = getNetworkLocationIds(locations);
            // Runs once per location id that matched a configured name. Each pass sets the content
            // location and requests read URLs for page 0 of the object's content type. A failure
            // in one pass is logged and the next pass still runs.
            for (int i = 0; i < locationIds.size(); i++) {
                try {
                    String location = locations.get(i);
                    DfcContent65.setLocation(location);
                    D2BocsUtil.getReadBocsUrls(sysObject, null, sysObject.getContentType(), 0, null);
                } catch (Exception e) {
                    LOG.info("Cannot get file for object {}", sysObject.getObjectId());
                    LOG.debug("{}", e);
                }
            }

        } else { // Fetch through local location
            LOG.debug("Using local IP as client.");
            try {
                // With no configured locations, read URLs are requested once without setting a
                // location.
                D2BocsUtil.getReadBocsUrls(sysObject, null, sysObject.getContentType(), 0, null);
            } catch (Exception e) {
                LOG.info("Cannot get file for object {}", sysObject.getObjectId());
                LOG.debug("{}", e);
            }
        }

        LOG.info("Cache BOCS URL done.");
    }
}
