/* Stand-in for the D2 core library: the type-based object class of the d2c_task_user_folder type (class= on the type in
   the repository data file), so that DFC serves the user's inbox folders as ID2cTaskUserFolder. */
package com.emc.d2.api.workflows;

public class D2cTaskUserFolder extends D2cTaskFolder implements ID2cTaskUserFolder {
}
