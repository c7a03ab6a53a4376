/* Stand-in for the D2 core library: the type-based object class of the d2c_workflow_tracker type (class= on the type
   in the repository data file); see ID2cWorkflowTracker. */
package com.emc.d2.api.workflows;

import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public class D2cWorkflowTracker extends DfSysObject implements ID2cWorkflowTracker {
    /** Runtime states of a dm_workflow (r_runtime_state). */
    private static final int WF_FINISHED = 2;
    private static final int WF_TERMINATED = 4;
    /** Tracker states (tracker_state). */
    private static final int TRACKER_FINISHED = 2;
    private static final int TRACKER_ABORTED = 3;

    public IDfWorkflow getWorkflow() throws DfException {
        IDfId workflowId = relatedId(getSession(), "child_id", "parent_id", getObjectId());
        return workflowId == null ? null
            : (IDfWorkflow) getSession().getObjectByQualification("dm_workflow where r_object_id = '" + workflowId + "'");
    }

    public String getWorkflowConfigName() throws DfException {
        return getString("config_name");
    }

    public ID2WorkflowConfig getWorkflowConfig() throws DfException {
        String name = getWorkflowConfigName();
        return name == null || name.length() == 0 ? null : D2WorkflowConfig.getInstanceByName(getSession(), name);
    }

    public int getWorkflowState() throws DfException {
        int state = getInt("tracker_state");
        if (state < TRACKER_FINISHED) {
            IDfWorkflow workflow = getWorkflow();
            if (workflow == null) {
                // started once (a relation exists) and gone since: finished
                return relatedId(getSession(), "child_id", "parent_id", getObjectId()) != null ? TRACKER_FINISHED : state;
            }
            int runtimeState = workflow.getRuntimeState();
            if (runtimeState == WF_FINISHED) {
                return TRACKER_FINISHED;
            } else if (runtimeState == WF_TERMINATED) {
                return TRACKER_ABORTED;
            }
        }
        return state;
    }

    /** The tracker of the workflow, or null when the workflow was not launched by D2 (or is null). */
    public static ID2cWorkflowTracker getTrackerForWorkflow(IDfWorkflow workflow) throws DfException {
        if (workflow == null) {
            return null;
        }
        IDfSession session = workflow.getSession();
        IDfId trackerId = relatedId(session, "parent_id", "child_id", workflow.getObjectId());
        return trackerId == null ? null : (ID2cWorkflowTracker) session.getObjectByQualification(D2C_WORKFLOW_TRACKER
            + " where r_object_id = '" + trackerId + "'");
    }

    /** The other end (wanted) of the tracker-workflow relation whose end "known" is the id given. */
    private static IDfId relatedId(IDfSession session, String wanted, String known, IDfId id) throws DfException {
        IDfQuery query = new DfQuery();
        query.setDQL("select " + wanted + " from dm_relation where relation_name = '" + RELATION_WORKFLOW + "' and "
            + known + " = '" + id + "'");
        IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
        try {
            return col.next() ? col.getId(wanted) : null;
        } finally {
            col.close();
        }
    }
}
