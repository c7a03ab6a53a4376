/* Stand-in for the D2 core library: the type-based object class of the d2c_task_folder type (class= on the type in the
   repository data file), so that DFC serves inbox folders as ID2cTaskFolder. */
package com.emc.d2.api.workflows;

import com.seldevia.fc.client.DfFolder;

public class D2cTaskFolder extends DfFolder implements ID2cTaskFolder {
}
