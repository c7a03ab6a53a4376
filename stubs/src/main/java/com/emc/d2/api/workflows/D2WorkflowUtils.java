/* Stand-in for the D2 core library: workflow helpers: the documents a task carries. The packages of a task are the
   dmi_package objects of its workflow and activity sequence (r_workflow_id, r_act_seqno); each component is the
   object r_component_id, or when the package names a version label (r_package_label), the version of that label in
   the chronicle r_component_chron_id. */
package com.emc.d2.api.workflows;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.List;

public final class D2WorkflowUtils {
    private D2WorkflowUtils() {
    }

    /** The documents (sysobjects the user can see) in the packages of the task, in package order. */
    public static List<IDfSysObject> getPackagedSysObjects(IDfWorkitem workitem) throws DfException {
        List<IDfSysObject> result = new ArrayList<IDfSysObject>();
        if (workitem == null) {
            return result;
        }
        IDfSession session = workitem.getSession();
        List<IDfId> packageIds = new ArrayList<IDfId>();
        IDfQuery query = new DfQuery();
        query.setDQL("select r_object_id from dmi_package where r_workflow_id = '" + workitem.getWorkflowId()
            + "' and r_act_seqno = " + workitem.getInt("r_act_seqno") + " order by r_object_id");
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
}
