/* Stand-in for the D2 core library: the D2 method of the automatic workflow activities that change the lifecycle state
   of the documents of the workflow: the state is the option lifecycle_state of the activity in the workflow's D2
   configuration; each document the task carries goes there by its D2 lifecycles (D2LifecycleManager.applyByMethod).
   Argument -id: the work item of the activity. Each change is recorded on the tracker (d2_workflow_change_state_task,
   or d2_workflow_change_state_task_failed with the error). */
package com.emc.d2.api.methods;

import com.emc.d2.api.config.modules.lifecycle.D2LifecycleManager;
import com.emc.d2.api.config.modules.lifecycle.ID2LifecycleReturn;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2Workitem;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public class D2WFLifeCycleMethod extends D2Method {
    /** The option of an activity of a workflow configuration naming the state it gives the documents. */
    public static final String OPTION_LIFECYCLE_STATE = "lifecycle_state";

    /** The state the activity gives the documents in the configuration ("" none). */
    public static String getTargetStateFromConfig(ID2WorkflowConfig config, IDfActivity activity)
        throws DfException, SAXException {
        return config == null || activity == null ? ""
            : config.getStringActivityConfigOption(activity.getObjectName(), OPTION_LIFECYCLE_STATE, "");
    }

    @Override
    protected String execute(IDfSession session, Map<String, ?> arguments) throws DfException {
        Object id = arguments.get("-id");
        IDfId workitemId = id instanceof IDfId ? (IDfId) id : new DfId(id == null ? "" : id.toString().trim());
        IDfPersistentObject object = workitemId.isObjectId() ? session.getObject(workitemId) : null;
        if (!(object instanceof IDfWorkitem)) {
            throw new DfException("D2_WFLIFECYCLE_E_NO_WORKITEM", "The method needs the work item of the activity (-id)",
                null, null);
        }
        ID2Workitem workitem = D2Workitem.getInstance((IDfWorkitem) object);
        ID2cWorkflowTracker tracker = workitem.getWorkflowTracker();
        ID2WorkflowConfig config = tracker == null ? null : tracker.getWorkflowConfig();
        String state;
        try {
            state = getTargetStateFromConfig(config, workitem.getActivity());
        } catch (SAXException e) {
            throw new DfException("The workflow configuration is not readable: " + e.getMessage(), e);
        }
        if (state.length() == 0) {
            return "No lifecycle state for the activity " + workitem.getActivity().getObjectName();
        }
        List<String> changed = new ArrayList<String>();
        for (IDfSysObject document : workitem.getPackagedSysObjects()) {
            ID2LifecycleReturn result = new D2LifecycleManager(document).applyByMethod(document, state, null, null, null);
            if (tracker != null) {
                D2cWorkflowTracker.audit(tracker, result.isFailed() ? "d2_workflow_change_state_task_failed"
                    : "d2_workflow_change_state_task", workitem.getActivity().getObjectName(), null, new String[] {
                        session.getLoginUserName(), document.getObjectName() + " -> " + state, result.getError()});
            }
            if (result.isSuccess()) {
                changed.add(document.getObjectName());
            }
        }
        return "Documents moved to " + state + ": " + changed;
    }
}
