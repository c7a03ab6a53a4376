/*
 * Stand-in for the C6 common library: the docbases known to the docbroker, with description, server name and server
 * version, sorted on a docbroker map attribute (r_docbase_name, r_docbase_description, r_server_name,
 * r_server_version; "Asc" or "Desc"). Here the docbroker knows the DFC global registry docbase (dfc.properties),
 * read through a session of the registry user.
 */
package com.emc.common.dctm.objects;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.DfPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DfDocbaseMapEx {

    /** A docbase entry of the docbroker map. */
    public static class DfDocbaseEx {
        private final String m_docbaseName;
        private final String m_docbaseDescription;
        private final String m_serverName;
        private final String m_serverVersion;

        DfDocbaseEx(String docbaseName, String docbaseDescription, String serverName, String serverVersion) {
            m_docbaseName = docbaseName;
            m_docbaseDescription = docbaseDescription;
            m_serverName = serverName;
            m_serverVersion = serverVersion;
        }

        public String getDocbaseName() {
            return m_docbaseName;
        }

        public String getDocbaseDescription() {
            return m_docbaseDescription;
        }

        public String getServerName() {
            return m_serverName;
        }

        public String getServerVersion() {
            return m_serverVersion;
        }

        String get(String attrName) {
            if ("r_docbase_description".equals(attrName)) {
                return m_docbaseDescription;
            } else if ("r_server_name".equals(attrName)) {
                return m_serverName;
            } else if ("r_server_version".equals(attrName)) {
                return m_serverVersion;
            }
            return m_docbaseName;
        }
    }

    private final List<DfDocbaseEx> m_docbases = new ArrayList<DfDocbaseEx>();

    public DfDocbaseMapEx(final String sortAttribute, String direction) throws DfException {
        String docbase = DfPreferences.getInstance().getGlobalRegistryRepository();
        if (docbase != null) {
            m_docbases.add(describe(docbase));
        }
        final boolean descending = "desc".equalsIgnoreCase(direction);
        Collections.sort(m_docbases, new Comparator<DfDocbaseEx>() {
            public int compare(DfDocbaseEx a, DfDocbaseEx b) {
                String va = a.get(sortAttribute) == null ? "" : a.get(sortAttribute);
                String vb = b.get(sortAttribute) == null ? "" : b.get(sortAttribute);
                int result = va.compareToIgnoreCase(vb);
                return descending ? -result : result;
            }
        });
    }

    private static DfDocbaseEx describe(String docbase) throws DfException {
        DfPreferences preferences = DfPreferences.getInstance();
        DfLoginInfo loginInfo = new DfLoginInfo();
        loginInfo.setUser(preferences.getGlobalRegistryUsername());
        loginInfo.setPassword(preferences.getGlobalRegistryPassword());
        loginInfo.setDomain(preferences.getGlobalRegistryDomain());
        IDfSessionManager sessionManager = DfClient.getLocalClient().newSessionManager();
        sessionManager.setIdentity(docbase, loginInfo);
        IDfSession session = sessionManager.getSession(docbase);
        try {
            IDfTypedObject docbaseConfig = session.getDocbaseConfig();
            String description = docbaseConfig == null ? "" : docbaseConfig.getString("title");
            String serverName = "";
            IDfQuery query = new DfQuery();
            query.setDQL("select object_name from dm_server_config");
            IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
            try {
                if (col.next()) {
                    serverName = col.getString("object_name");
                }
            } finally {
                col.close();
            }
            return new DfDocbaseEx(session.getDocbaseName(), description, serverName, session.getServerVersion());
        } finally {
            sessionManager.release(session);
        }
    }

    public Iterator<DfDocbaseEx> iterator() {
        return m_docbases.iterator();
    }
}
