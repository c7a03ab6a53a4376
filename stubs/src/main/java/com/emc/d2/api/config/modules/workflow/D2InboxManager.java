/* Stand-in for the D2 core library: the inbox of a user as D2 lists it: one row per queue item (its attributes, the
   task state, and the bit mask of its instruction_page: bit 1 = read). It holds the rows its loader put in it (none
   yet: the loading is not part of this stand-in's callers so far), read by index. */
package com.emc.d2.api.config.modules.workflow;

import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfValue;

import java.util.ArrayList;
import java.util.List;

public class D2InboxManager {
    private final List<IDfTypedObject> m_rows = new ArrayList<IDfTypedObject>();

    public int getCount() {
        return m_rows.size();
    }

    public boolean hasAttr(int index, String attrName) throws DfException {
        return m_rows.get(index).hasAttr(attrName);
    }

    /** The value of the attribute (null when the row has no such attribute). */
    public String getString(int index, String attrName) throws DfException {
        IDfTypedObject row = m_rows.get(index);
        return row.hasAttr(attrName) ? row.getString(attrName) : null;
    }

    public int getInt(int index, String attrName) throws DfException {
        IDfTypedObject row = m_rows.get(index);
        return row.hasAttr(attrName) ? row.getInt(attrName) : 0;
    }

    /** The value of the attribute, or null when the row has no such attribute. */
    public IDfValue getDfValue(int index, String attrName) throws DfException {
        IDfTypedObject row = m_rows.get(index);
        return row.hasAttr(attrName) ? row.getValue(attrName) : null;
    }

    public String getTaskState(int index) throws DfException {
        String state = getString(index, "task_state");
        return state == null ? "" : state;
    }

    public int getBitmask(int index) throws DfException {
        return getInt(index, "instruction_page");
    }
}
