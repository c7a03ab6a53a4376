/*
 * Reloads the options configuration and then the repositories configuration. With propagate=true
 * it forwards the same reload to every configured client URL except this server's own. Each
 * forwarded URL carries uid, docbase, user name, an encrypted login ticket and propagate=false.
 */
package com.emc.d2fs.dctm.servlets.init;

import com.seldevia.fc.client.IDfSession;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.crypto.D2CryptoUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.ID2Options;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.servlets.ServletUtil;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.dctm.web.services.D2fsRepositories;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ReloadOptions extends D2HttpServlet {

    /** Serial UID. */
    private static final long serialVersionUID = 1914785524644004662L;

    public static String ARG_PROPAGATE = "propagate";

    private static String CHARSET_UTF8 = "UTF-8";

    private static final Logger LOG = LoggerFactory.getLogger(ReloadOptions.class.getName());

    /**
     * @see com.emc.d2fs.dctm.servlets.D2HttpServlet#processRequest(HttpServletRequest,HttpServletResponse,D2HttpContext)
     */
    @Override
    public XmlNode processRequest(HttpServletRequest request, HttpServletResponse response, D2HttpContext context)
        throws Exception {
        // Build the result XML
        XmlNode result = XmlFactory.getRootSuccess();

        // Reads as false when the parameter is absent, so only this server reloads.
        boolean needPropagate = context.getParameterParser().getBooleanParameter(ARG_PROPAGATE, false);

        // 1. Reload options configuration.
        D2fsOptions.reloadOptions();

        // 2. Reload repositories configuration.
        D2fsRepositories.reloadRepositories();

        // Both reloads finish before any forwarding, so peers are contacted only after this server
        // holds the new configuration.
        if (needPropagate) {
            IDfSession session = context.getSession();
            // propagate
            ID2Options d2Options = context.getOptions();

            List<String> clientUrls = d2Options.getClientURLS();

            // This server's context URL; peers whose built URL starts with it are skipped, so the
            // server does not call itself.
            String callerUrl = ServletUtil.getContextServerURL(request);
            LOG.debug("Current URL is {}", callerUrl);

            for (int i = 0; i < clientUrls.size(); i++) {
                StringBuilder urlBuffer = new StringBuilder(255);

                String tmpUrl = clientUrls.get(i);

                urlBuffer.append(tmpUrl);
                if (!tmpUrl.endsWith("/")) {
                    urlBuffer.append('/');
                }

                urlBuffer.append("servlet/");
                urlBuffer.append(ReloadOptions.class.getSimpleName());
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

                // The ticket lets the peer open a session as the same user. It is encrypted for
                // URL use, then URL-encoded like the other values.
                String loginTicket = DfSessionUtil.getLoginTicket(session);
                String encryptedLoginTicket = D2CryptoUtil.encryptUrlParameter(loginTicket);

                urlBuffer.append(URLEncoder.encode(encryptedLoginTicket, CHARSET_UTF8));
                urlBuffer.append("&");
                // propagate=false stops each peer from forwarding again, so a reload spreads one
                // hop and cannot loop between servers.
                urlBuffer.append(ARG_PROPAGATE);
                urlBuffer.append("=");
                urlBuffer.append(URLEncoder.encode("false", CHARSET_UTF8));

                String refreshCacheUrl = urlBuffer.toString();

                if (callerUrl == null || !refreshCacheUrl.startsWith(callerUrl)) {
                    try {
                        if (LOG.isDebugEnabled()) {
                            // The encoded ticket is masked before the URL is logged.
                            String sanitizedRefreshCacheUrl = refreshCacheUrl.replace(URLEncoder.encode(encryptedLoginTicket, CHARSET_UTF8), "********");
                            LOG.debug("Reload options URL {}", sanitizedRefreshCacheUrl);
                        }
                        URL url = new URL(refreshCacheUrl);
                        URLConnection urlConnection = url.openConnection();
                        // The response is read to its end, which waits for the peer's reload, and
                        // each line is logged at debug level. Any failure is logged and the next
                        // peer is still tried.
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
        }

        return result;
    }
}
