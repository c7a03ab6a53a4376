/* Stand-in for DFC (Documentum Foundation Classes): an activity definition (dm_activity) of workflow processes. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfActivity extends IDfSysObject {
    String getPerformerName() throws DfException;

    int getPerformerType() throws DfException;

    int getExecType() throws DfException;

    int getTransitionType() throws DfException;

    int getTransitionMaxOutputCount() throws DfException;

    int getDefinitionState() throws DfException;
}
