/* Stand-in for the D2 core library: the type-based object class of the d2c_task_folder type (class= on the type in the
   repository data file), so that DFC serves inbox folders as ID2cTaskFolder. The root of a user's D2 inbox is the
   d2c_task_folder named after the user and owned by them, filed in the folder INBOX_PATH (made on first use); the
   folders of the inbox are filed below it. */
package com.emc.d2.api.workflows;

import com.seldevia.fc.client.DfFolder;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.List;

public class D2cTaskFolder extends DfFolder implements ID2cTaskFolder {
    /** The folder holding the inbox roots of the users. */
    public static final String INBOX_PATH = "/System/D2/Inbox";

    public List<ID2cTaskFolder> getTaskFolderChildren() throws DfException {
        List<ID2cTaskFolder> result = new ArrayList<ID2cTaskFolder>();
        for (IDfId id : ids(getSession(), "select r_object_id from " + D2C_TASK_FOLDER + " where any i_folder_id = '"
                + getObjectId() + "' order by object_name, r_object_id")) {
            result.add((ID2cTaskFolder) getSession().getObject(id));
        }
        return result;
    }

    /** The root folder of the user's inbox; when it does not exist, it is made if create, else null is answered. */
    public static ID2cTaskFolder getUserTaskFolderRoot(IDfSession session, String userName, boolean create)
        throws DfException {
        String quoted = userName.replace("'", "''");
        ID2cTaskFolder result = (ID2cTaskFolder) session.getObjectByQualification(D2C_TASK_FOLDER
            + " where object_name = '" + quoted + "' and owner_name = '" + quoted + "' and folder('" + INBOX_PATH + "')");
        if (result == null && create) {
            result = (ID2cTaskFolder) session.newObject(D2C_TASK_FOLDER);
            result.setObjectName(userName);
            result.setOwnerName(userName);
            result.link(INBOX_PATH);
            result.save();
        }
        return result;
    }

    /** The number of the session user's tasks filed in the folder that are still to do and not yet read. */
    public static int getUnreadTasksCount(ID2cTaskFolder folder) throws DfException {
        IDfSession session = folder.getSession();
        List<IDfId> queueItemIds = ids(session, "select parent_id as r_object_id from dm_relation where relation_name in ('"
            + RELATION_AUTO_FOLDER + "', '" + RELATION_USER_FOLDER + "') and child_id = '" + folder.getObjectId() + "'");
        if (queueItemIds.isEmpty()) {
            return 0;
        }
        StringBuilder list = new StringBuilder();
        for (IDfId id : queueItemIds) {
            list.append(list.length() == 0 ? "'" : ", '").append(id).append('\'');
        }
        return ids(session, "select r_object_id from dmi_queue_item where r_object_id in (" + list
            + ") and delete_flag = false and read_flag = false and dequeued_by is nullstring"
            + " and task_state <> 'finished' and name = '" + session.getLoginUserName().replace("'", "''") + "'").size();
    }

    private static List<IDfId> ids(IDfSession session, String dql) throws DfException {
        List<IDfId> result = new ArrayList<IDfId>();
        IDfQuery query = new DfQuery();
        query.setDQL(dql);
        IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
        try {
            while (col.next()) {
                result.add(col.getId("r_object_id"));
            }
        } finally {
            col.close();
        }
        return result;
    }
}
