/* Stand-in for the D2 core library: the D2 view of a DFC session. It records which sessions D2 has prepared, and
   keeps per repository the login ticket of the installation owner that D2 uses to open its administrator sessions:
   asked from the user's session when it is a superuser's, else from a trusted (principal mode) session of the owner.
   A private session is a session of the same user opened apart (own session manager, logged in with a login ticket of
   the user), for work that must not share the caller's session; the caller releases it through its manager. */
package com.emc.d2.api;

import com.emc.common.dctm.utils.DfSessionUtil;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfSession;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.impl.VersionFinder;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.IDfLoginInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class D2Session {
    /** Lifetime, in minutes, of the administrator tickets. */
    public static final int ADMIN_TICKET_TIMEOUT = 60;
    /** Version of the DFC D2 runs on. */
    public static final String DFC_VERSION = VersionFinder.getDFCVersion();

    private static final Map<String, String> s_adminTickets = new HashMap<String, String>();
    private static final Map<String, Long> s_ticketTimes = new HashMap<String, Long>();
    private static final Map<IDfSession, Boolean> s_sessions = Collections.synchronizedMap(new WeakHashMap<IDfSession, Boolean>());

    private D2Session() {
    }

    /** Prepares the session for D2 (the D2 types are served by the DFC stand-in itself). */
    public static void initTBO(IDfSession session) throws DfException {
        if (!s_sessions.containsKey(session)) {
            s_sessions.put(session, Boolean.FALSE);
        }
    }

    public static void initTBOEx(IDfSession session, boolean initDefault) throws DfException {
        initTBO(session);
        if (initDefault) {
            initDefault(session);
        }
    }

    /** Marks the D2 defaults as applied to the session. */
    public static void initDefault(IDfSession session) throws DfException {
        s_sessions.put(session, Boolean.TRUE);
    }

    /** A login ticket of the repository installation owner, kept for the repository until removed. */
    public static String getAdminTicket(IDfSession session) throws DfException {
        String docbase = session.getDocbaseName();
        synchronized (s_adminTickets) {
            String ticket = s_adminTickets.get(docbase);
            Long time = s_ticketTimes.get(docbase);
            // renewed a minute before it expires
            if (ticket == null || time == null
                    || System.currentTimeMillis() - time.longValue() > (ADMIN_TICKET_TIMEOUT - 1) * 60000L) {
                String owner = DfSessionUtil.getInstallOwnerName(session);
                ticket = newOwnerTicket(session, owner);
                s_adminTickets.put(docbase, ticket);
                s_ticketTimes.put(docbase, Long.valueOf(System.currentTimeMillis()));
            }
            return ticket;
        }
    }

    private static String newOwnerTicket(IDfSession session, String owner) throws DfException {
        try {
            return session.getLoginTicketEx(owner, "docbase", ADMIN_TICKET_TIMEOUT, false, null);
        } catch (DfException notSuperUser) {
            // the ticket comes from the server method D2 runs with the install owner's rights for the user's session
            return ((DfSession) session).getInstallOwnerTicketForServerMethod(ADMIN_TICKET_TIMEOUT);
        }
    }

    /** Forgets the administrator ticket of the session's repository (e.g. once it has expired). */
    public static void removeAdminTicket(IDfSession session) throws DfException {
        synchronized (s_adminTickets) {
            s_adminTickets.remove(session.getDocbaseName());
            s_ticketTimes.remove(session.getDocbaseName());
        }
    }

    /** A new session of the session's user on its repository, from a session manager of its own (released with
        session.getSessionManager().release(session)). */
    public static IDfSession getPrivateSession(IDfSession session) throws DfException {
        IDfSessionManager manager = DfClient.getLocalClient().newSessionManager();
        IDfLoginInfo loginInfo = new DfLoginInfo();
        loginInfo.setUser(session.getLoginUserName());
        loginInfo.setPassword(session.getLoginTicket());
        manager.setIdentity(session.getDocbaseName(), loginInfo);
        IDfSession privateSession = manager.getSession(session.getDocbaseName());
        initTBO(privateSession);
        return privateSession;
    }
}
