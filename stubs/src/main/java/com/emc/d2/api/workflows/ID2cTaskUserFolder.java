/* Stand-in for the D2 core library: an inbox folder made by the user (d2c_task_user_folder), filled by hand. */
package com.emc.d2.api.workflows;

public interface ID2cTaskUserFolder extends ID2cTaskFolder {
    String D2C_TASK_USER_FOLDER = "d2c_task_user_folder";
}
