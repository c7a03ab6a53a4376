/* Stand-in for the D2 core library: workflow helpers: the documents a task carries. The packages of a task are the
   dmi_package objects of its workflow and activity sequence (r_workflow_id, r_act_seqno); each component is the
   object r_component_id, or when the package names a version label (r_package_label), the version of that label in
   the chronicle r_component_chron_id. An activity is sequential when its performers do it one after the other
   (performer_type 9); its work items are those of the workflow for its definition (r_act_def_id). */
package com.emc.d2.api.workflows;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class D2WorkflowUtils {
    private D2WorkflowUtils() {
    }

    /** The documents (sysobjects the user can see) in the packages of the task, in package order. */
    public static List<IDfSysObject> getPackagedSysObjects(IDfWorkitem workitem) throws DfException {
        if (workitem == null) {
            return new ArrayList<IDfSysObject>();
        }
        return packagedSysObjects(workitem.getSession(), "select r_object_id from dmi_package where r_workflow_id = '"
            + workitem.getWorkflowId() + "' and r_act_seqno = " + workitem.getInt("r_act_seqno") + " order by r_object_id");
    }

    /** The documents (sysobjects the user can see) in all the packages of the workflow, in package order, each once. */
    public static List<IDfSysObject> getPackagedSysObjects(IDfWorkflow workflow) throws DfException {
        List<IDfSysObject> result = new ArrayList<IDfSysObject>();
        if (workflow == null) {
            return result;
        }
        for (IDfSysObject sysObject : packagedSysObjects(workflow.getSession(), "select r_object_id from dmi_package "
            + "where r_workflow_id = '" + workflow.getObjectId() + "' order by r_object_id")) {
            boolean known = false;
            for (IDfSysObject other : result) {
                known |= other.getObjectId().getId().equals(sysObject.getObjectId().getId());
            }
            if (!known) {
                result.add(sysObject);
            }
        }
        return result;
    }

    private static List<IDfSysObject> packagedSysObjects(IDfSession session, String packageDql) throws DfException {
        List<IDfSysObject> result = new ArrayList<IDfSysObject>();
        List<IDfId> packageIds = new ArrayList<IDfId>();
        IDfQuery query = new DfQuery();
        query.setDQL(packageDql);
        IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
        try {
            while (col.next()) {
                packageIds.add(col.getId("r_object_id"));
            }
        } finally {
            col.close();
        }
        for (IDfId packageId : packageIds) {
            IDfPersistentObject pack = session.getObject(packageId);
            for (int i = 0; i < pack.getValueCount("r_component_id"); i++) {
                String label = i < pack.getValueCount("r_package_label") ? pack.getRepeatingString("r_package_label", i)
                    : "";
                String qualification;
                if (label == null || label.trim().length() == 0 || i >= pack.getValueCount("r_component_chron_id")) {
                    qualification = "dm_sysobject (all) where r_object_id = '" + pack.getRepeatingId("r_component_id", i)
                        + "'";
                } else {
                    qualification = "dm_sysobject (all) where i_chronicle_id = '"
                        + pack.getRepeatingId("r_component_chron_id", i) + "' and any r_version_label = '"
                        + label.trim().replace("'", "''") + "'";
                }
                IDfSysObject component = (IDfSysObject) session.getObjectByQualification(qualification);
                if (component != null) {
                    result.add(component);
                }
            }
        }
        return result;
    }

    /** Whether the performers of the activity do it one after the other. */
    public static boolean isSequentialActivity(IDfActivity activity) throws DfException {
        return activity != null && activity.getPerformerType() == 9;
    }

    /** The names of the activities reachable from the activity by the links of the process (forward or reject), at
        any distance; the activities already browsed (added to as the search goes) are not followed again. */
    public static Set<String> getAllNextActivitiesNames(IDfProcess process, String activityName,
        Set<String> alreadyBrowsed) throws DfException {
        Set<String> result = new LinkedHashSet<String>();
        List<String> sources = values(process, "r_link_src_act");
        List<String> destinations = values(process, "r_link_dest_act");
        List<String> toVisit = new ArrayList<String>();
        toVisit.add(activityName);
        while (!toVisit.isEmpty()) {
            String current = toVisit.remove(0);
            if (!alreadyBrowsed.add(current)) {
                continue;
            }
            for (int i = 0; i < sources.size() && i < destinations.size(); i++) {
                if (sources.get(i).equals(current)) {
                    result.add(destinations.get(i));
                    toVisit.add(destinations.get(i));
                }
            }
        }
        return result;
    }

    private static List<String> values(IDfPersistentObject object, String attr) throws DfException {
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < object.getValueCount(attr); i++) {
            result.add(object.getRepeatingString(attr, i));
        }
        return result;
    }

    /** The activities of the process one of whose performers is the given one (a user, a group or %alias). */
    public static List<IDfActivity> getActivtiesForPerformer(IDfProcess process, String performer) throws DfException {
        List<IDfActivity> result = new ArrayList<IDfActivity>();
        for (int i = 0; process != null && i < process.getActivityCount(); i++) {
            IDfActivity activity = (IDfActivity) process.getSession().getObject(process.getActivityDefId(i));
            if (activity.findString("performer_name", performer) >= 0 && !result.contains(activity)) {
                result.add(activity);
            }
        }
        return result;
    }

    /** As above, for the process of the workflow. */
    public static List<IDfActivity> getActivtiesForPerformer(IDfWorkflow workflow, String performer) throws DfException {
        return getActivtiesForPerformer((IDfProcess) workflow.getSession().getObject(workflow.getProcessId()), performer);
    }

    /** The work items of the workflow for the activity, oldest first. */
    public static List<IDfWorkitem> getWorkitems(IDfWorkflow workflow, IDfActivity activity) throws DfException {
        List<IDfWorkitem> result = new ArrayList<IDfWorkitem>();
        IDfSession session = workflow.getSession();
        IDfQuery query = new DfQuery();
        query.setDQL("select r_object_id from dmi_workitem where r_workflow_id = '" + workflow.getObjectId()
            + "' and r_act_def_id = '" + activity.getObjectId() + "' order by r_act_seqno, r_object_id");
        List<IDfId> ids = new ArrayList<IDfId>();
        IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
        try {
            while (col.next()) {
                ids.add(col.getId("r_object_id"));
            }
        } finally {
            col.close();
        }
        for (IDfId id : ids) {
            result.add((IDfWorkitem) session.getObject(id));
        }
        return result;
    }

    /** Whether a task of the activity is open in the workflow (dormant, acquired or paused). */
    public static boolean isRunningActivity(IDfWorkflow workflow, IDfActivity activity) throws DfException {
        for (IDfWorkitem workitem : getWorkitems(workflow, activity)) {
            int state = workitem.getRuntimeState();
            if (state == 0 || state == 1 || state == 3) {
                return true;
            }
        }
        return false;
    }

    /** For a sequential activity running in the workflow: the rank (1 first) of its current performer in the order of
        its performers; 0 when the activity is not sequential or not running. */
    public static int getActivitySequentialNo(IDfWorkflow workflow, IDfActivity activity) throws DfException {
        if (!isSequentialActivity(activity)) {
            return 0;
        }
        List<IDfWorkitem> workitems = getWorkitems(workflow, activity);
        for (int i = workitems.size() - 1; i >= 0; i--) {
            int state = workitems.get(i).getRuntimeState();
            if (state == 0 || state == 1 || state == 3) {
                int seqno = workitems.get(i).getActSeqno();
                int rank = 0;
                for (IDfWorkitem workitem : workitems) {
                    if (workitem.getActSeqno() == seqno) {
                        rank++;
                    }
                }
                return rank;
            }
        }
        return 0;
    }
}
