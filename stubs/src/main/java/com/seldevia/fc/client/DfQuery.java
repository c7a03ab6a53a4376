/* Stand-in for DFC (Documentum Foundation Classes): runs its DQL with the in-memory DQL engine of the session's docbase. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public class DfQuery implements IDfQuery {
    private String m_dql;

    public DfQuery() {
    }

    public DfQuery(String dql) {
        m_dql = dql;
    }

    public void setDQL(String dql) {
        m_dql = dql;
    }

    public IDfCollection execute(IDfSession session, int queryType) throws DfException {
        if (m_dql == null || m_dql.trim().isEmpty()) {
            throw new DfException("DM_QUERY_E_SYNTAX", "empty DQL statement", null, null);
        }
        return ((DfSession) session).query(m_dql);
    }
}
