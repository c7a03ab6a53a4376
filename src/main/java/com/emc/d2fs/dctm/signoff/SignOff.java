package com.emc.d2fs.dctm.signoff;

import com.seldevia.fc.client.DfAuthenticationException;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.IDfLoginInfo;
import com.emc.common.dctm.objects.DfAuditTrailEx;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;

import java.util.MissingResourceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Electronic sign-off: the connected user signs the selected objects by entering his login and password again
 * (parameters signoff_login, signoff_password, signoff_domain) with an optional intention (signoff_intention).
 * The credentials are checked against the repository with a session of their own, which must be the session's
 * user; each selected object then gets a dm_signoff audit trail entry (string_1: user, string_2: intention).
 * The actions signed (distribution accept/reject, lifecycle change, properties) record their own D2 events with
 * the intention.
 */
public class SignOff {
    private static final Logger LOG = LoggerFactory.getLogger(SignOff.class.getName());

    public static final String PARAM_SIGNOFF_LOGIN = "signoff_login";

    public static final String PARAM_SIGNOFF_PASSWORD = "signoff_password";

    public static final String PARAM_SIGNOFF_DOMAIN = "signoff_domain";

    public static final String PARAM_SIGNOFF_INTENTION = "signoff_intention";

    /** Audit event recorded on each signed object. */
    public static final String EVENT_SIGNOFF = "dm_signoff";

    private static final String NULL_ID = "0000000000000000";

    public XmlNode process(D2fsContext context) throws Exception {
        ParameterParser parameterParser = context.getParameterParser();
        String login = parameterParser.getStringParameter(PARAM_SIGNOFF_LOGIN, null);
        String password = parameterParser.getStringParameter(PARAM_SIGNOFF_PASSWORD, "");
        String domain = parameterParser.getStringParameter(PARAM_SIGNOFF_DOMAIN, "");
        String intention = parameterParser.getStringParameter(PARAM_SIGNOFF_INTENTION, "");

        String userName = checkCredentials(context, login, password, domain);

        if (!NULL_ID.equals(parameterParser.getStringParameter("id", NULL_ID))) {
            for (int i = 0; i < context.getObjectCount(); i++) {
                IDfPersistentObject object = context.getObject(i);
                if (object != null) {
                    DfAuditTrailEx.create(object, EVENT_SIGNOFF, userName, intention, null, null, null, null);
                }
            }
        }
        return XmlFactory.getRootSuccess();
    }

    /**
     * Checks that the login and password are those of the user of the context's session (a login ticket is not a
     * password); returns the user name.
     */
    public static String checkCredentials(D2fsContext context, String login, String password, String domain)
            throws Exception {
        IDfSession session = context.getSession();
        String docbase = session.getDocbaseName();
        String sessionUser = session.getLoginUserName();
        if (StringUtil.isNullOrEmpty(login)) {
            login = sessionUser;
        }
        if (StringUtil.isNullOrEmpty(password) || password.startsWith("DM_TICKET=")) {
            fail(context, "authenticationFailure", new String[] {login, docbase},
                    "Authentication failed for user " + login + " on repository " + docbase);
        }

        IDfSessionManager sessionManager = DfClient.getLocalClient().newSessionManager();
        IDfLoginInfo loginInfo = new DfLoginInfo();
        loginInfo.setUser(login);
        loginInfo.setPassword(password);
        if (!StringUtil.isNullOrEmpty(domain)) {
            loginInfo.setDomain(domain);
        }
        sessionManager.setIdentity(docbase, loginInfo);

        String signer = null;
        IDfSession signerSession = null;
        try {
            signerSession = sessionManager.newSession(docbase);
            signer = signerSession.getLoginUserName();
        } catch (DfAuthenticationException e) {
            LOG.info("Sign-off refused for {}: {}", login, e.getMessage());
            fail(context, "authenticationFailure", new String[] {login, docbase},
                    "Authentication failed for user " + login + " on repository " + docbase);
        } finally {
            if (signerSession != null) {
                sessionManager.release(signerSession);
            }
            sessionManager.clearIdentities();
        }

        if (!signer.equals(sessionUser)) {
            fail(context, "signoffOtherUser", new String[] {login, sessionUser},
                    "The sign-off of " + sessionUser + " cannot be given by " + login);
        }
        return signer;
    }

    /** Raises the failure of the key (strings/Exceptions), or the plain message when the key has no text. */
    private static void fail(D2fsContext context, String key, String[] arguments, String message) throws Exception {
        try {
            D2fsExceptionManager.throwD2FailureException(context, key, arguments);
        } catch (MissingResourceException e) {
            D2fsExceptionManager.throwD2FailureException(context, context.getSessionLocale(), message);
        }
    }
}
