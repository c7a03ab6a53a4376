/* Stand-in for the D2 core library: the result of a search run by D2AsyncQuery: its id, the search's name and object id,
   the rows read (or the failure), when it finished. */
package com.emc.d2.api.queries;

import com.emc.common.dctm.queries.ID2Collection;

public class D2AsyncResult {
    private final String m_id;
    private final String m_name;
    private final String m_queryId;
    private final String m_dql;
    private volatile ID2Collection m_collection;
    private volatile Exception m_exception;
    private volatile long m_endTime;

    public D2AsyncResult(String id, String name, String queryId, String dql) {
        m_id = id;
        m_name = name;
        m_queryId = queryId;
        m_dql = dql;
    }

    public String getId() {
        return m_id;
    }

    public String getName() {
        return m_name;
    }

    /** The object id of the search run (null when none). */
    public String getQueryId() {
        return m_queryId;
    }

    public String getDql() {
        return m_dql;
    }

    public boolean isDone() {
        return m_endTime != 0;
    }

    public long getEndTime() {
        return m_endTime;
    }

    /** The rows (null until done, or when it failed). */
    public ID2Collection getCollection() {
        return m_collection;
    }

    public Exception getException() {
        return m_exception;
    }

    void done(ID2Collection collection, Exception exception) {
        m_collection = collection;
        m_exception = exception;
        m_endTime = System.currentTimeMillis();
    }
}
