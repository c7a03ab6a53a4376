/* Stand-in for the D2 core library: runs the DQL of a search for later reading: its result (D2AsyncResult, under a new
   id) is put into the given map of results. The query runs at once on the caller's session (sessions are not shared
   across threads here): the result is in the map, done, when execute returns; the listener (may be null) is then run. */
package com.emc.d2.api.queries;

import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.dctm.queries.D2Query;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.d2.api.config.search.ID2cQueryCommon;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.Map;
import java.util.UUID;

public class D2AsyncQuery {
    private final IDfSession m_session;
    private final Runnable m_listener;
    private final ID2cQueryCommon m_query;
    private final String m_name;
    private final String m_dql;
    private final Map<String, D2AsyncResult> m_results;
    private IDfMapping m_mapping;
    private D2DateFormat m_dateFormat;

    public D2AsyncQuery(IDfSession session, Runnable listener, ID2cQueryCommon query, String name, String dql,
            Map<String, D2AsyncResult> results) {
        m_session = session;
        m_listener = listener;
        m_query = query;
        m_name = name;
        m_dql = dql;
        m_results = results;
    }

    public void setMapping(IDfMapping mapping) {
        m_mapping = mapping;
    }

    public void setDateFormat(D2DateFormat dateFormat) {
        m_dateFormat = dateFormat;
    }

    /** Runs the query; its result (under a new id, also returned) is put into the map of results. */
    public String execute(boolean async) throws DfException {
        String queryId = null;
        if (m_query != null) {
            queryId = m_query.getObjectId().getId();
        }
        D2AsyncResult result = new D2AsyncResult(UUID.randomUUID().toString(), m_name, queryId, m_dql);
        if (m_results != null) {
            synchronized (m_results) {
                m_results.put(result.getId(), result);
            }
        }
        try {
            D2Query query = new D2Query(m_session);
            query.setMapping(m_mapping);
            query.setDateFormat(m_dateFormat);
            result.done(query.execute(m_dql, null), null);
        } catch (DfException e) {
            result.done(null, e);
            if (!async) {
                throw e;
            }
        }
        if (m_listener != null) {
            m_listener.run();
        }
        return result.getId();
    }
}
