/*
 * Stand-in for the C6 common library: BOCS (branch office caching server) helpers. The client's network locations
 * come from the ACS client (dm_network_location_map); the BOCS read URLs of a location are those of the dm_bocs_config
 * objects serving it (base_url), plus the ACS servers (dm_acs_config acs_base_url) when enabled. A repository without
 * such objects has no location (null) and no BOCS URL (empty list). The write URLs are those of the same servers; the
 * ACS status of a docbase is told from the ACS servers last read from it (none run beside this stand-in's docbase).
 */
package com.emc.common.dctm.contents;

import com.emc.common.dctm.utils.DfContentUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.utils.StringUtil;
import com.seldevia.com.DfClientX;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.IDfNetworkLocationEntry;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class D2BocsUtil {

    private static volatile boolean s_includeAcsServer;
    private static volatile Set<String> s_compressedExtensions = new HashSet<String>();
    /** The ACS base URLs last read from each docbase (by name). */
    private static final Map<String, Set<URL>> ACS_URLS = new ConcurrentHashMap<String, Set<URL>>();

    private D2BocsUtil() {
    }

    /** Whether the ACS servers are used as content caches besides the BOCS servers. */
    public static void setIncludeAcsServer(boolean includeAcsServer) {
        s_includeAcsServer = includeAcsServer;
    }

    /** File extensions of contents that are already compressed (not to be compressed again on transfer). */
    public static void setCompressedExtensions(Set<String> extensions) {
        s_compressedExtensions = extensions == null ? new HashSet<String>() : new HashSet<String>(extensions);
    }

    /** The network locations of the client address (those whose IP ranges contain it, else the default ones). */
    public static IDfEnumeration getClientNetworkLocations(String clientIp) throws DfException {
        return new DfClientX().getAcsClient().getClientNetworkLocations(clientIp, null);
    }

    private static IDfNetworkLocationEntry getFirstLocation(String clientIp) throws DfException {
        IDfEnumeration locations = getClientNetworkLocations(clientIp);
        return locations.hasMoreElements() ? (IDfNetworkLocationEntry) locations.nextElement() : null;
    }

    public static String getLocationId(String clientIp) throws DfException {
        IDfNetworkLocationEntry entry = getFirstLocation(clientIp);
        return entry == null ? null : entry.getId();
    }

    public static String getLocationName(String clientIp) throws DfException {
        IDfNetworkLocationEntry entry = getFirstLocation(clientIp);
        return entry == null ? null : entry.getName();
    }

    /**
     * URLs from which the content (format, page, page modifier) of the object can be read at the network location
     * (the current thread's DfcContent65 location when null; every BOCS server when there is none).
     */
    public static List<URL> getReadBocsUrls(IDfSysObject sysObject, String locationId, String formatName,
            int pageNumber, String pageModifier) throws MalformedURLException, DfException {
        List<URL> result = new ArrayList<URL>();
        IDfSession session = sysObject.getSession();
        String location = locationId != null ? locationId : DfcContent65.getLocation();
        String format = StringUtil.isNullOrEmpty(formatName) ? sysObject.getContentType() : formatName;
        StringBuilder parameters = new StringBuilder();
        parameters.append("objectId=").append(sysObject.getObjectId().getId());
        parameters.append("&docbase=").append(encode(session.getDocbaseName()));
        parameters.append("&format=").append(encode(format));
        parameters.append("&page=").append(pageNumber);
        if (!StringUtil.isNullOrEmpty(pageModifier)) {
            parameters.append("&pageModifier=").append(encode(pageModifier));
        }
        List<String> baseUrls = new ArrayList<String>();
        if (DfTypeUtil.isInstalled(session, "dm_bocs_config")) {
            String dql = "select base_url from dm_bocs_config"
                    + (location == null ? "" : " where any network_locations = '" + StringUtil.escapeQuote(location) + "'");
            baseUrls.addAll(queryStrings(session, dql, "base_url"));
        }
        if (s_includeAcsServer && DfTypeUtil.isInstalled(session, "dm_acs_config")) {
            baseUrls.addAll(queryStrings(session, "select acs_base_url from dm_acs_config", "acs_base_url"));
        }
        for (String baseUrl : baseUrls) {
            if (!StringUtil.isNullOrEmpty(baseUrl)) {
                result.add(new URL(baseUrl + (baseUrl.indexOf('?') == -1 ? "?" : "&") + parameters));
            }
        }
        return result;
    }

    /**
     * Whether the primary content of the object can be read at the network location. Every content is kept in the
     * repository's own store here (no distributed store to wait for), so it is available wherever the object has it.
     */
    public static boolean isContentAvailable(IDfSysObject sysObject, String locationId) throws DfException {
        return isContentAvailable(sysObject, sysObject.getContentType(), 0, null, locationId);
    }

    /** Whether the content (format, page, page modifier) of the object can be read at the network location. */
    public static boolean isContentAvailable(IDfSysObject sysObject, String formatName, int pageNumber,
            String pageModifier, String locationId) throws DfException {
        String format = StringUtil.isNullOrEmpty(formatName) ? sysObject.getContentType() : formatName;
        if (StringUtil.isNullOrEmpty(format)) {
            return false;
        }
        return !DfContentUtil.getContentId(sysObject.getSession(), sysObject.getObjectId(), format, pageNumber,
                pageModifier == null ? "" : pageModifier).isNull();
    }

    /**
     * URLs to which a new content of the object can be written at the network location (the current thread's
     * DfcContent65 location when null; every BOCS server when there is none): its BOCS servers, plus the ACS servers
     * when enabled.
     */
    public static List<URL> getWriteBocsUrls(IDfSysObject sysObject, String locationId)
            throws MalformedURLException, DfException {
        List<URL> result = new ArrayList<URL>();
        IDfSession session = sysObject.getSession();
        String location = locationId != null ? locationId : DfcContent65.getLocation();
        String parameters = "objectId=" + sysObject.getObjectId().getId() + "&docbase=" + encode(session.getDocbaseName())
                + "&format=" + encode(sysObject.getContentType()) + "&write=true";
        List<String> baseUrls = new ArrayList<String>();
        if (DfTypeUtil.isInstalled(session, "dm_bocs_config")) {
            String dql = "select base_url from dm_bocs_config"
                    + (location == null ? "" : " where any network_locations = '" + StringUtil.escapeQuote(location) + "'");
            baseUrls.addAll(queryStrings(session, dql, "base_url"));
        }
        if (s_includeAcsServer) {
            for (URL acsUrl : getAcsUrls(session)) {
                baseUrls.add(acsUrl.toString());
            }
        }
        for (String baseUrl : baseUrls) {
            if (!StringUtil.isNullOrEmpty(baseUrl)) {
                result.add(new URL(baseUrl + (baseUrl.indexOf('?') == -1 ? "?" : "&") + parameters));
            }
        }
        return result;
    }

    /** The base URLs of the docbase's ACS servers (dm_acs_config acs_base_url; none when the type is not installed). */
    public static Set<URL> getAcsUrls(IDfSession session) throws MalformedURLException, DfException {
        Set<URL> result = new LinkedHashSet<URL>();
        if (DfTypeUtil.isInstalled(session, "dm_acs_config")) {
            for (String url : queryStrings(session, "select acs_base_url from dm_acs_config", "acs_base_url")) {
                if (!StringUtil.isNullOrEmpty(url)) {
                    result.add(new URL(url));
                }
            }
        }
        ACS_URLS.put(session.getDocbaseName(), result);
        return result;
    }

    /**
     * The ACS status of the docbase: "Unknown" before its ACS servers were read (getAcsUrls), "Not started" when it has
     * none, else "Configured: " and their base URLs.
     */
    public static String getAcsServerStatus(String docbase) {
        Set<URL> urls = docbase == null ? null : ACS_URLS.get(docbase);
        if (urls == null) {
            return "Unknown";
        }
        if (urls.isEmpty()) {
            return "Not started";
        }
        StringBuilder sb = new StringBuilder("Configured:");
        for (URL url : urls) {
            sb.append(' ').append(url);
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> queryStrings(IDfSession session, String dql, String attrName) throws DfException {
        List<String> result = new ArrayList<String>();
        IDfQuery query = new DfQuery();
        query.setDQL(dql);
        IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
        try {
            while (col.next()) {
                String value = col.getString(attrName);
                if (!result.contains(value)) {
                    result.add(value);
                }
            }
        } finally {
            col.close();
        }
        return result;
    }
}
