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
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class D2cWorkflowTracker extends DfSysObject implements ID2cWorkflowTracker {
    /** Runtime states of a dm_workflow (r_runtime_state). */
    private static final int WF_FINISHED = 2;
    private static final int WF_TERMINATED = 4;
    /** Tracker states (tracker_state). */
    private static final int TRACKER_FINISHED = 2;
    private static final int TRACKER_ABORTED = 3;
    /** Separator of the values of one alias in alias_value. */
    static final String ALIAS_VALUE_SEPARATOR = "\u00ac";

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

    public List<D2WorkflowAliasValue> getTrackerAliases() throws DfException {
        List<D2WorkflowAliasValue> result = new ArrayList<D2WorkflowAliasValue>();
        for (int i = 0; i < getValueCount("alias_name"); i++) {
            String type = i < getValueCount("alias_type") ? getRepeatingString("alias_type", i) : null;
            String joined = i < getValueCount("alias_value") ? getRepeatingString("alias_value", i) : "";
            List<String> values = joined == null || joined.length() == 0 ? new ArrayList<String>()
                : Arrays.asList(joined.split(ALIAS_VALUE_SEPARATOR));
            result.add(new D2WorkflowAliasValue(getRepeatingString("alias_name", i), values, type));
        }
        return result;
    }

    public D2WorkflowAliasValue getTrackerAlias(String aliasName) throws DfException {
        for (D2WorkflowAliasValue alias : getTrackerAliases()) {
            if (alias.getName().equals(aliasName)) {
                return alias;
            }
        }
        return null;
    }

    public int getTrackerNoteCount() throws DfException {
        return getValueCount("note_text");
    }

    public IDfTime getTrackerNoteDate(int index) throws DfException {
        return getRepeatingTime("note_date", index);
    }

    public String getTrackerNoteText(int index) throws DfException {
        return getRepeatingString("note_text", index);
    }

    public String getTrackerNoteOwner(int index) throws DfException {
        return getRepeatingString("note_owner", index);
    }

    public IDfSysObject getAttachmentMaster() throws DfException {
        IDfQuery query = new DfQuery();
        query.setDQL("select child_id, child_label from dm_relation where relation_name = '" + RELATION_DOCUMENT
            + "' and parent_id = '" + getObjectId() + "' order by order_no, r_object_id");
        String chronicleId = null;
        String label = null;
        IDfCollection col = query.execute(getSession(), IDfQuery.DF_READ_QUERY);
        try {
            if (col.next()) {
                chronicleId = col.getString("child_id");
                label = col.getString("child_label");
            }
        } finally {
            col.close();
        }
        if (chronicleId == null) {
            return null;
        }
        String version = label == null || label.trim().length() == 0 ? "CURRENT" : label.trim();
        return (IDfSysObject) getSession().getObjectByQualification("dm_sysobject (all) where i_chronicle_id = '"
            + chronicleId + "' and any r_version_label = '" + version.replace("'", "''") + "'");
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
