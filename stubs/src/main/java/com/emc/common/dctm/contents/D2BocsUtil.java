/*
 * Stand-in for the C6 common library: BOCS (branch office caching server) helpers. The client's network locations
 * come from the ACS client (dm_network_location_map); the BOCS read URLs of a location are those of the dm_bocs_config
 * objects serving it (base_url), plus the ACS servers (dm_acs_config acs_base_url) when enabled. A repository without
 * such objects has no location (null) and no BOCS URL (empty list).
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
import java.util.List;
import java.util.Set;

public final class D2BocsUtil {

    private static volatile boolean s_includeAcsServer;
    private static volatile Set<String> s_compressedExtensions = new HashSet<String>();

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
