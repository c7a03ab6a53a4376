/* Stand-in for DFC (Documentum Foundation Classes), internal: the session manager: identities per docbase (or "*"),
   authentication against the in-memory docbase (password, login ticket, or principal mode through the client's
   principal support), a pool of sessions shared per thread and reference counted (a session back in the pool keeps
   no unsaved changes of objects), and manager-level transactions. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.IDfLoginInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DfSessionManager implements IDfSessionManager, Serializable {
    private static final long serialVersionUID = 1L;

    private final Map<String, IDfLoginInfo> m_identities = new LinkedHashMap<String, IDfLoginInfo>();
    private String m_locale;
    private transient List<DfSession> m_sessions;
    /** Reference counts of the shared sessions (given by getSession) and the thread using each. */
    private transient Map<DfSession, Integer> m_references;
    private transient Map<DfSession, Thread> m_threads;
    /** Undo journals of the manager-level transaction, per docbase (null when no transaction is active). */
    private transient Map<String, Map<String, DfObjectData>> m_journals;

    private synchronized List<DfSession> sessions() {
        if (m_sessions == null) {
            m_sessions = new ArrayList<DfSession>();
            m_references = new IdentityHashMap<DfSession, Integer>();
            m_threads = new IdentityHashMap<DfSession, Thread>();
        }
        return m_sessions;
    }

    synchronized Map<String, DfObjectData> journal(DfRepository repository) {
        if (m_journals == null) {
            return null;
        }
        Map<String, DfObjectData> journal = m_journals.get(repository.name);
        if (journal == null) {
            journal = new LinkedHashMap<String, DfObjectData>();
            m_journals.put(repository.name, journal);
        }
        return journal;
    }

    private synchronized IDfLoginInfo identity(String docbase) {
        IDfLoginInfo result = m_identities.get(docbase);
        return result != null ? result : m_identities.get(ALL_DOCBASES);
    }

    public synchronized void setIdentity(String docbase, IDfLoginInfo loginInfo) throws DfServiceException {
        if (m_identities.containsKey(docbase)) {
            throw new DfServiceException("DM_SESSION_E_IDENTITY_ALREADY_SET", "An identity is already set for docbase "
                + docbase);
        }
        m_identities.put(docbase, new DfLoginInfo(loginInfo));
    }

    public synchronized IDfLoginInfo getIdentity(String docbase) {
        IDfLoginInfo result = identity(docbase);
        return result == null ? null : new DfLoginInfo(result);
    }

    public synchronized boolean hasIdentity(String docbase) {
        return identity(docbase) != null;
    }

    public synchronized void clearIdentity(String docbase) {
        m_identities.remove(docbase);
        dropIdleSessions(docbase);
    }

    public synchronized void clearIdentities() {
        m_identities.clear();
        dropIdleSessions(null);
    }

    private void dropIdleSessions(String docbase) {
        for (DfSession s : new ArrayList<DfSession>(sessions())) {
            if ((docbase == null || s.repository().name.equals(docbase)) && !m_references.containsKey(s)) {
                m_sessions.remove(s);
                closeQuietly(s);
            }
        }
    }

    private static void closeQuietly(DfSession s) {
        try {
            if (s.isConnected()) {
                s.disconnect();
            }
        } catch (DfException e) {
            // already disconnected
        }
    }

    /** Opens a session: checks the identity's password or ticket, or the trusted login of a principal. */
    private DfSession open(String docbase) throws DfIdentityException, DfAuthenticationException, DfPrincipalException,
        DfServiceException {
        IDfLoginInfo identity = identity(docbase);
        if (identity == null) {
            throw new DfIdentityException("DM_SESSION_E_NO_IDENTITY", "No identity is set for docbase " + docbase);
        }
        DfRepository repository = DfRepository.forDocbase(docbase);
        String user;
        if (identity.isPrincipalMode()) {
            DfDefaultPrincipalSupport support = DfClient.localClient().getPrincipalSupport();
            if (support == null) {
                throw new DfPrincipalException("DM_SESSION_E_NO_PRINCIPAL_SUPPORT", "No principal support is set on the client"
                    + " for the principal login of " + identity.getUser());
            }
            user = support.authenticatePrincipal(repository, identity.getUser());
        } else {
            user = repository.authenticate(identity.getUser(), identity.getPassword());
        }
        DfSession session = new DfSession(repository, user, identity, this, m_locale);
        sessions().add(session);
        return session;
    }

    public synchronized IDfSession getSession(String docbase) throws DfIdentityException, DfAuthenticationException,
        DfPrincipalException, DfServiceException {
        if (docbase == null && m_identities.size() == 1 && !m_identities.containsKey(ALL_DOCBASES)) {
            docbase = m_identities.keySet().iterator().next(); // a profile run in a service context of one repository
        }
        Thread current = Thread.currentThread();
        IDfLoginInfo identity = identity(docbase);
        for (DfSession s : sessions()) {
            if (usable(s, docbase, identity) && m_threads.get(s) == current) {
                m_references.put(s, m_references.get(s) + 1);
                return s;
            }
        }
        for (DfSession s : sessions()) {
            if (usable(s, docbase, identity) && !m_references.containsKey(s)) {
                m_references.put(s, 1);
                m_threads.put(s, current);
                return s;
            }
        }
        DfSession s = open(docbase);
        m_references.put(s, 1);
        m_threads.put(s, current);
        return s;
    }

    /** Whether a session of the pool was opened on the docbase with the identity now set for it. */
    private static boolean usable(DfSession s, String docbase, IDfLoginInfo identity) {
        IDfLoginInfo used = s.loginInfo();
        return identity != null && s.isConnected() && s.repository().name.equals(docbase) && used != null
            && eq(used.getUser(), identity.getUser()) && eq(used.getPassword(), identity.getPassword())
            && used.isPrincipalMode() == identity.isPrincipalMode();
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** A new session of its own (not shared with getSession callers); released, it is disconnected. */
    public synchronized IDfSession newSession(String docbase) throws DfIdentityException, DfAuthenticationException,
        DfPrincipalException, DfServiceException {
        return open(docbase);
    }

    public synchronized void release(IDfSession session) {
        if (!(session instanceof DfSession) || !sessions().contains(session)) {
            return;
        }
        DfSession s = (DfSession) session;
        Integer references = m_references.get(s);
        if (references == null) {
            m_sessions.remove(s);
            closeQuietly(s);
        } else if (references > 1) {
            m_references.put(s, references - 1);
        } else {
            m_references.remove(s);
            m_threads.remove(s);
            s.dropUnsaved();
        }
    }

    synchronized void disconnected(DfSession session) {
        sessions().remove(session);
        m_references.remove(session);
        m_threads.remove(session);
    }

    /** Disconnects the sessions that are not in use. */
    public synchronized void flushSessions() {
        dropIdleSessions(null);
    }

    public synchronized IDfSessionManagerStatistics getStatistics() {
        final boolean active = !sessions().isEmpty() && !m_references.isEmpty();
        return new IDfSessionManagerStatistics() {
            public boolean hasActiveSessions() {
                return active;
            }

            public boolean isSessionPoolActive() {
                return !"false".equalsIgnoreCase(System.getProperty("dfc.session.pool.enable"));
            }
        };
    }

    public synchronized void beginTransaction() throws DfServiceException {
        if (m_journals != null) {
            throw new DfServiceException("DM_SESSION_E_TRANSACTION_ACTIVE", "A transaction is already active");
        }
        m_journals = new LinkedHashMap<String, Map<String, DfObjectData>>();
    }

    public synchronized void commitTransaction() throws DfServiceException {
        if (m_journals == null) {
            throw new DfServiceException("DM_SESSION_E_NO_TRANSACTION", "No transaction is active");
        }
        m_journals = null;
    }

    public synchronized void abortTransaction() throws DfServiceException {
        if (m_journals == null) {
            throw new DfServiceException("DM_SESSION_E_NO_TRANSACTION", "No transaction is active");
        }
        Map<String, Map<String, DfObjectData>> journals = m_journals;
        m_journals = null;
        for (Map.Entry<String, Map<String, DfObjectData>> e : journals.entrySet()) {
            DfRepository.forDocbase(e.getKey()).rollback(e.getValue());
        }
        for (DfSession s : sessions()) {
            s.clearCache();
        }
    }

    public synchronized boolean isTransactionActive() {
        return m_journals != null;
    }

    public synchronized void setLocale(String locale) {
        m_locale = locale;
    }

    public synchronized String getLocale() {
        return m_locale;
    }
}
