/* Stand-in for the D2 core library: a folder of a user's D2 inbox (d2c_task_folder) in which tasks are filed (the
   queue items are related to it by dm_relation D2_TASK_AUTO_FOLDER / D2_TASK_USER_FOLDER). */
package com.emc.d2.api.workflows;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.common.DfException;

import java.util.List;

public interface ID2cTaskFolder extends IDfFolder {
    String D2C_TASK_FOLDER = "d2c_task_folder";
    String RELATION_AUTO_FOLDER = "D2_TASK_AUTO_FOLDER";
    String RELATION_USER_FOLDER = "D2_TASK_USER_FOLDER";

    /** The task folders filed in this one, by name. */
    List<ID2cTaskFolder> getTaskFolderChildren() throws DfException;
}
