/*
 * Yields one logged-in session per docbase configured in the HTTP options, for LoadOnStartup to
 * refresh. Docbases come from keys of the form LoadOnStartup.<docbase>.username or .domain. When
 * no such keys exist, they come from numbered keys LoadOnStartup.docbase.1, .2 and so on. Each
 * hasNext call releases the session returned by the previous next, so callers must alternate
 * hasNext and next.
 */
package com.emc.d2fs.dctm.servlets.init;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.IDfLoginInfo;
import com.emc.common.java.crypto.D2Crypto;
import com.emc.common.java.crypto.D2LockboxProperties;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.D2Session;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionIterator implements Iterator<IDfSession> {

    /** The logger. */
    protected static final Logger LOG = LoggerFactory.getLogger(SessionIterator.class.getName());

    private final Iterator m_docbasesIterator;
    /**
     * Maps each docbase name to its 'username' and 'domain' values; filled only from the named-key
     * form.
     */
    private final Map m_docbases = new HashMap();
    /**
     * Index into the numbered key form, starting at 1.
     */
    private int m_position = 1;
    private final D2fsOptions m_httpOptions;
    private final IDfSessionManager m_sessionManager;
    private IDfSession m_session;

    public SessionIterator(D2HttpContext context) throws DfException {
        m_httpOptions = context.getHttpOptions();

        IDfClient client = DfClient.getLocalClient();
        m_sessionManager = client.newSessionManager();

        Iterator iterator = m_httpOptions.getProperties().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry e = (Map.Entry) iterator.next();

            String key = e.getKey().toString();
            if (key.startsWith("LoadOnStartup.") && (key.endsWith(".username") || key.endsWith(".domain"))) {
                // The docbase is the text between the first and last dots:
                // 'LoadOnStartup.repo1.username' gives docbase 'repo1' and parameter 'username'.
                String docbase = key.substring(key.indexOf('.') + 1, key.lastIndexOf('.'));
                HashMap values = (HashMap) m_docbases.get(docbase);
                if (values == null) {
                    values = new HashMap();
                }

                String parameter = key.substring(key.lastIndexOf('.') + 1);
                values.put(parameter, e.getValue());
                m_docbases.put(docbase, values);
            }
        }

        m_docbasesIterator = m_docbases.entrySet().iterator();
    }

    public boolean hasNext() {
        boolean result;

        releaseCurrentSession();

        // Named mode ends when the map is exhausted. Numbered mode ends at the first index whose
        // docbase option is missing or empty, so indexes 1 and 3 stop after 1.
        if (m_docbases.size() != 0) {
            result = m_docbasesIterator.hasNext();
        } else {
            String docbase = m_httpOptions.getString("LoadOnStartup.docbase." + m_position, null);
            result = (!StringUtil.isNullOrEmpty(docbase));
        }

        return result;
    }

    public IDfSession next() {
        String docbase;
        String username;
        String password;
        String domain;

        if (m_docbases.size() != 0) {
            Map.Entry e = (Map.Entry) m_docbasesIterator.next();
            docbase = e.getKey().toString();

            Map values = (Map) e.getValue();
            username = (String) values.get("username");
            // In named mode the password is read only from the lockbox.
            password = D2LockboxProperties.getInstance().getProperty("LoadOnStartup." + docbase + ".password");
            domain = (String) values.get("domain");
        } else {
            docbase = m_httpOptions.getString("LoadOnStartup.docbase." + m_position, null);
            username = m_httpOptions.getString("LoadOnStartup.username." + m_position, null);
            password = D2LockboxProperties.getInstance().getProperty("LoadOnStartup.password." + m_position);

            // In numbered mode, when the lockbox has no entry, the password is taken from the
            // options value and decrypted.
            if (password == null) {
                password = m_httpOptions.getString("LoadOnStartup.password." + m_position, null);
                password = D2Crypto.decrypt(password, null);
            }

            domain = m_httpOptions.getString("LoadOnStartup.domain." + m_position, null);
        }

        try {
            // Clearing identities first leaves the manager holding only this docbase's login.
            m_sessionManager.clearIdentities();

            IDfLoginInfo loginInfo = new DfLoginInfo();
            loginInfo.setUser(username);
            loginInfo.setPassword(password);
            loginInfo.setDomain(domain);
            m_sessionManager.setIdentity(docbase, loginInfo);

            m_session = m_sessionManager.getSession(docbase);

            D2Session.initTBO(m_session);
        } catch (Exception e) {
            // A failed login or init is logged and next returns null, which LoadOnStartup skips;
            // the position still advances.
            LOG.error("{}", e);
            m_session = null;
        }

        m_position++;
        return m_session;
    }

    public void remove() {
    }

    private void releaseCurrentSession() {
        if (m_sessionManager != null && m_session != null) {
            m_sessionManager.release(m_session);
        }
    }
}
