/* Stand-in for the D2 core library: the inbox of a user as D2 lists it: one row per queue item (its attributes, the
   task state, and the bit mask of its instruction_page: bit 1 = read), read by index. load() reads the pending queue
   items (not deleted, not dequeued, task not finished, of a running workflow) of the session's user and of the groups
   of the user, newest first; the rows are copies that the labelling of the workflow configurations may change. */
package com.emc.d2.api.config.modules.workflow;

import com.emc.common.dctm.objects.DfQueueItemEx;
import com.emc.d2.api.config.D2ConfigReader;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfValue;

import java.util.ArrayList;
import java.util.List;

public class D2InboxManager {
    /** The columns of a row, beside the attributes of the queue item that the caller's condition may name. */
    private static final String COLUMNS = "r_object_id, r_object_id as stamp, name, task_name, task_number, task_state,"
            + " task_subject, item_type, item_name, item_id as associate_id, item_id, router_id, event, sent_by, date_sent,"
            + " due_date, priority, read_flag, instruction_page, a_content_type";

    private final List<IDfTypedObject> m_rows = new ArrayList<IDfTypedObject>();
    private boolean m_loaded;

    /** Reads the inbox of the session's user; dqlCondition (null: none) restricts the queue items. */
    public void load(IDfSession session, String dqlCondition) throws DfException {
        StringBuilder names = new StringBuilder("name = USER");
        for (String group : D2ConfigReader.getUserGroups(session, session.getLoginUserName())) {
            names.append(" or name = ").append(D2ConfigReader.quote(group));
        }
        IDfQuery query = new DfQuery();
        query.setDQL("select " + COLUMNS + " from dmi_queue_item where delete_flag = false and dequeued_by is nullstring"
                + " and task_state <> 'finished' and (" + names + ")"
                + " and (router_id is nullid or router_id in (select r_object_id from dm_workflow where r_runtime_state < 4))"
                + (dqlCondition == null || dqlCondition.trim().length() == 0 ? "" : " and (" + dqlCondition + ")")
                + " order by date_sent desc, r_object_id");
        List<IDfTypedObject> rows = new ArrayList<IDfTypedObject>();
        IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
        try {
            while (col.next()) {
                rows.add(col.getTypedObject());
            }
        } finally {
            col.close();
        }
        m_rows.clear();
        m_rows.addAll(rows);
        m_loaded = true;
    }

    public boolean isLoaded() {
        return m_loaded;
    }

    /** The number of tasks (work items) whose read bit is not set. */
    public int getUnreadTasksCount() throws DfException {
        int count = 0;
        for (int i = 0; i < m_rows.size(); i++) {
            String itemType = getString(i, "item_type");
            boolean isTask = "manual".equals(itemType) || "automatic".equals(itemType);
            if (isTask && !DfQueueItemEx.isFlagOn(getBitmask(i), 1)) {
                count++;
            }
        }
        return count;
    }

    /** Changes a value of a row (the label shown for it). */
    public void setString(int index, String attrName, String value) throws DfException {
        m_rows.get(index).setString(attrName, value);
    }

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
