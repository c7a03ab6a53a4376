/* Stand-in for DFC (Documentum Foundation Classes), internal: the rows computed by the DQL engine, read one by one. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

import java.util.List;

final class DfCollection extends DfTypedObject implements IDfCollection {
    private static final int DF_INITIAL_STATE = 0;
    private static final int DF_READY_STATE = 1;
    private static final int DF_CLOSED_STATE = 2;
    private static final int DF_NO_MORE_ROWS_STATE = 3;

    private final List<DfObjectData> m_rows;
    private int m_index = -1;
    private int m_state = DF_INITIAL_STATE;

    DfCollection(DfSession session, List<DfAttrDef> columns, List<DfObjectData> rows) {
        super(session, columns, new DfObjectData("", "dm_collection"));
        m_rows = rows;
    }

    public boolean next() throws DfException {
        if (m_state == DF_CLOSED_STATE) {
            throw new DfException("DM_API_E_COLLECTION_CLOSED", "The collection is closed", null, null);
        }
        if (++m_index < m_rows.size()) {
            m_data = m_rows.get(m_index);
            m_state = DF_READY_STATE;
            return true;
        }
        m_index = m_rows.size();
        m_state = DF_NO_MORE_ROWS_STATE;
        return false;
    }

    public void close() throws DfException {
        m_state = DF_CLOSED_STATE;
    }

    public IDfTypedObject getTypedObject() throws DfException {
        return new DfTypedObject(m_session, m_columns, m_data.copy());
    }
}
