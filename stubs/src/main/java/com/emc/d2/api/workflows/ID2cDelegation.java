/* Stand-in for the D2 core library: a D2 task delegation (d2c_delegation): the user whose tasks are delegated
   (object_name) and the D2 workflow configurations it applies to (selected_workflows). */
package com.emc.d2.api.workflows;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.util.List;

public interface ID2cDelegation extends IDfSysObject {
    String D2C_DELEGATION = "d2c_delegation";

    /** The names of the workflow configurations the delegation applies to. */
    List<String> getSelectedWorkflowsList() throws DfException;
}
