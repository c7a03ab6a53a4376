/* Stand-in for the D2 core library: a D2 lifecycle (d2_lifecycle_config object, see D2LifecycleManager): besides its
   states and transitions, the state a document starts in (start_state; default: the first entry state, else the first
   state), the attribute holding the state, and the actions of each state (state_actions, parallel to state_name:
   assignments "attribute=value" separated by "¬", the values holding $-values of the document), run on entering the
   start state when execute_actions_on_start. */
package com.emc.d2.api.config.modules.lifecycle;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.util.Map;

public interface ID2LifecycleConfig {
    String START_STATE = "start_state";
    String EXECUTE_ACTIONS_ON_START = "execute_actions_on_start";
    String STATE_ACTIONS = "state_actions";

    String getObjectName() throws DfException;

    /** The start state ("" when the lifecycle has no state). */
    String getStartStateName() throws DfException;

    /** The attribute holding the state of a document (a_status by default). */
    String getStateAttribute() throws DfException;

    boolean getExecuteActionsOnStart() throws DfException;

    /**
     * Runs the actions of the state on the document for the operation (start, promote...), then sets the given
     * attribute values (null: none), and saves it; the errors met (the document is saved only without error).
     */
    ID2LifecycleReturn executeActions(IDfSysObject sysObject, String stateName, String operation,
            Map<String, ?> attributeValues) throws DfException;

    /** Checks that the document may go from the state (empty: it enters the lifecycle, as by the start operation) to
        the target state by the operation (null or "": any): the state is an entry state of the lifecycle, or a
        transition of the lifecycle leads there and its condition holds for the document. */
    ID2LifecycleReturn testChangeStateConditions(IDfSysObject sysObject, String currentState, String operation,
            String targetState) throws DfException;
}
