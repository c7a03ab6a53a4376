/*
 * Builds the content-transfer URLs a client uses to read or write a repository object's content
 * through a D2-BOCS servlet. getD2BocsUrlsEx asks D2BocsUtil for raw BOCS URLs, read or write
 * depending on the command, and turns each one into a servlet URL with getD2BocsURL, which adds
 * docbase, credentials, locale and object parameters. Each discovered ID2BocsUrlListenerEx class
 * may then replace that servlet URL. On request, raw BOCS URLs that got no custom replacement are
 * placed ahead of the servlet URLs in the returned list.
 */
package com.emc.common.dctm.contents;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.acs.DfContentTransferCapabilities;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfUtil;
import com.emc.common.dctm.utils.DfAdminSysObject;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.D2Session;
import com.emc.d2fs.dctm.servlets.download.Download;
import com.emc.d2fs.dctm.servlets.upload.Checkin;
import com.emc.d2fs.dctm.servlets.upload.ExtractProperties;
import com.emc.d2fs.dctm.servlets.upload.SetFile;
import com.emc.d2fs.dctm.web.services.D2fsOptions;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class D2BocsWebfsUtil
{
  private static final Logger LOG = LoggerFactory.getLogger(D2BocsWebfsUtil.class.getName());

  /**
   * Delegates with includeBocsUrl false, so the result holds only servlet URLs, one per BOCS URL.
   */
  public static List<String> getD2BocsUrlsEx(String configName, String command, String eventName, String locationId, IDfSysObject sysObject, String formatName, int pageNumber, String pageModifier, String port, String linkId) throws MalformedURLException, DfException, UnsupportedEncodingException
  {
    return getD2BocsUrlsEx(configName, command, eventName, locationId, sysObject, formatName, pageNumber, pageModifier, port, linkId, false);
  }

  public static List<String> getD2BocsUrlsEx(String configName, String command, String eventName, String locationId, IDfSysObject sysObject, String formatName, int pageNumber, String pageModifier, String port, String linkId, boolean includeBocsUrl) throws MalformedURLException, DfException, UnsupportedEncodingException
  {
    List<String> result = new ArrayList<>();

    // Any command other than "read" fetches write URLs, so "checkin", "extract" and "write" all
    // take that path.
    List<URL> urls = command.equals("read") ? D2BocsUtil.getReadBocsUrls(sysObject, locationId, formatName, pageNumber, pageModifier) : D2BocsUtil.getWriteBocsUrls(sysObject, locationId);

    // Listener class names are searched once per call, but each listener is instantiated anew for
    // every BOCS URL in the loop below.
    Set<String> listeners = ClassUtil.searchClassesByNameAndInterface("D2BocsUrlListenerEx", ID2BocsUrlListenerEx.class);

    List<String> bocsUrls = new ArrayList<>();

    for (URL url : urls) {
      URL d2Url = getD2BocsURL(command, eventName, locationId, url, sysObject, formatName, pageNumber, pageModifier, port, linkId);

      // Reset for each BOCS URL, customUrl ends up holding only the last listener's return value,
      // and that value alone decides below whether the raw BOCS URL is kept.
      URL customUrl = null;

      // Listeners are chained: each receives the URL as possibly replaced by the one before, and a
      // null return keeps the current URL; reflection failures are logged and that listener is
      // skipped.
      for (String className : listeners)
        try {
          ID2BocsUrlListenerEx listener = (ID2BocsUrlListenerEx)Class.forName(className).newInstance();

          if (command.equals("read")) {
            customUrl = listener.getReadCustomUrl(configName, d2Url, eventName, sysObject, formatName, pageNumber, pageModifier);

            if (customUrl != null)
              d2Url = customUrl;
          }
          else {
            customUrl = listener.getWriteCustomUrl(configName, d2Url, sysObject, formatName, pageNumber, pageModifier);

            if (customUrl != null)
              d2Url = customUrl;
          }
        } catch (InstantiationException e) {
          LOG.error("{}", e); } catch (IllegalAccessException e) {
          LOG.error("{}", e); } catch (ClassNotFoundException e) {
          LOG.error("{}", e);
        }
      result.add(d2Url.toString());

      // The raw URL is kept only when includeBocsUrl is set and there were no listeners or the
      // last one returned null.
      if ((customUrl == null) && (includeBocsUrl))
        bocsUrls.add(url.toString());
    }
    // Inserting at index 0 keeps the raw URLs in their order ahead of all servlet URLs; e.g. BOCS
    // URLs a and b with no listeners give [a, b, servlet(a), servlet(b)].
    result.addAll(0, bocsUrls);

    return result;
  }

  /**
   * Keeps the BOCS URL's scheme and host, points it at the D2-BOCS servlet for the command and
   * builds a query that authenticates the caller and names object, format, page and location;
   * string values are URL-encoded as UTF-8.
   */
  private static URL getD2BocsURL(String command, String eventName, String location, URL bocsURL, IDfSysObject sysObject, String formatName, int pageNumber, String pageModifier, String port, String linkId) throws MalformedURLException, UnsupportedEncodingException, DfException
  {
    StringBuilder url = new StringBuilder();

    // sysObject must not be null, since its session is taken here before the later id check.
    IDfSession session = sysObject.getSession();

    url.append(bocsURL.getProtocol());
    url.append("://");

    url.append(bocsURL.getHost());

    if ((port == null) || (port.isEmpty()))
      port = Integer.toString(bocsURL.getPort());
    if (!(port.equals("-1"))) {
      url.append(':').append(port);
    }

    url.append("/D2-BOCS/servlet/");

    // The servlet path is the handler's simple class name; any command not read, checkin or
    // extract, such as "write", maps to SetFile.
    if (command.equals("read"))
      url.append(Download.class.getSimpleName());
    else if (command.equals("checkin"))
      url.append(Checkin.class.getSimpleName());
    else if (command.equals("extract"))
      url.append(ExtractProperties.class.getSimpleName());
    else {
      url.append(SetFile.class.getSimpleName());
    }

    String username = null;
    String password = null;
    // Read always uses the caller's credentials, as do checkin with checkin rights and any command
    // with modify rights; otherwise admin is set and the query gains admin=true.
    boolean admin = false;

    // Without sufficient rights on the object, fall back to the install owner with an admin ticket
    if ((command.equals("read")) || ((command.equals("checkin")) && (DfAdminSysObject.canCheckin(sysObject))) || (DfAdminSysObject.canModify(sysObject)))
    {
      // The password sent is a global login ticket whose lifetime is the content-transfer ticket
      // timeout from D2fsOptions.
      username = session.getLoginInfo().getUser();
      int ticketTimeout = D2fsOptions.getInstance().getContentTransferUrlTicketTimout();
      password = session.getLoginTicketEx(null, "global", ticketTimeout, false, null);
    }
    else {
      username = DfSessionUtil.getInstallOwnerName(session);
      password = D2Session.getAdminTicket(session);
      admin = true;
    }

    // _docbase, _username, _password and _locale are always present; each later parameter is
    // appended with a leading '&' only when it has a value.
    url.append("?");

    url.append("_docbase");
    url.append("=");
    url.append(URLEncoder.encode(session.getDocbaseName(), "UTF-8"));

    url.append("&");

    url.append("_username");
    url.append("=");
    url.append(URLEncoder.encode(username, "UTF-8"));

    url.append("&");

    url.append("_password");
    url.append("=");
    url.append(URLEncoder.encode(password, "UTF-8"));

    url.append("&");

    url.append("_locale");
    url.append("=");
    url.append(URLEncoder.encode(DfSessionUtil.getLocale(session).getLanguage(), "UTF-8"));

    if (sysObject != null) {
      url.append("&");

      url.append("id");
      url.append("=");
      url.append(URLEncoder.encode(sysObject.getObjectId().toString(), "UTF-8"));
    }

    if (!(StringUtil.isNullOrEmpty(formatName))) {
      url.append("&");

      url.append("format");
      url.append("=");
      url.append(URLEncoder.encode(formatName, "UTF-8"));
    }

    if (!(StringUtil.isNullOrEmpty(eventName))) {
      url.append("&");

      url.append("event_name");
      url.append("=");
      url.append(URLEncoder.encode(eventName, "UTF-8"));
    }

    if (admin) {
      url.append("&");

      url.append("admin");
      url.append("=true");
    }

    // Page 0 counts as absent, so no pageNumber parameter is sent for it.
    if (pageNumber != 0) {
      url.append("&");

      url.append("pageNumber");
      url.append("=");
      url.append(Integer.toString(pageNumber));
    }

    if (!(StringUtil.isNullOrEmpty(pageModifier))) {
      url.append("&pageModifier=");
      url.append(URLEncoder.encode(pageModifier, "UTF-8"));
    }

    if (!(StringUtil.isNullOrEmpty(location))) {
      url.append("&location=");
      url.append(URLEncoder.encode(location, "UTF-8"));
    }

    // A linkId that is not a well-formed object id is dropped without error.
    if ((!(StringUtil.isNullOrEmpty(linkId))) && (DfUtil.isObjectId(linkId))) {
      url.append("&");

      url.append("linkId");
      url.append("=");
      url.append(URLEncoder.encode(linkId, "UTF-8"));
    }

    // Only write and checkin ask the ACS client whether asynchronous write is enabled for this
    // location; when it is, asynchronous=true is added.
    if ((command.equals("write")) || (command.equals("checkin"))) {
      IDfClientX clientX = new DfClientX();
      boolean asynchronous = clientX.getAcsClient().isContentTransferCapabilityEnabled(session, location, DfContentTransferCapabilities.ASYNCHRONOUS_WRITE);

      if (asynchronous) {
        url.append("&asynchronous=true");
      }

    }

    return new URL(url.toString());
  }
}
