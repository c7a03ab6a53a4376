/* Stand-in for the D2 core library: the type-based object class of the d2c_delegation type (class= on the type in the
   repository data file); see ID2cDelegation. */
package com.emc.d2.api.workflows;

import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.List;

public class D2cDelegation extends DfSysObject implements ID2cDelegation {
    public List<String> getSelectedWorkflowsList() throws DfException {
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < getValueCount("selected_workflows"); i++) {
            result.add(getRepeatingString("selected_workflows", i));
        }
        return result;
    }
}
