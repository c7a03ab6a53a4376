/* Stand-in for the D2 core library: the class DFC serves the d2_workflow_config objects with; the configurations valid
   for a document come from the workflow switch (d2_documentset_switch named d2_workflow_config). A task is read when
   the read bit (1) of its queue item's instruction_page is set. */
package com.emc.d2.api.config.modules.workflow;

import com.emc.common.dctm.objects.DfQueueItemEx;
import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class D2WorkflowConfig extends D2ModuleConfig implements ID2WorkflowConfig {
    /** Bit of the instruction_page of a queue item telling its task was read. */
    public static final int TASK_READ_FLAG = 1;

    /** The named configuration; C6ObjectNotFoundByNameException if there is none. */
    public static ID2WorkflowConfig getInstanceByName(IDfSession session, String name) throws DfException {
        return D2ConfigReader.getConfig(session, D2_WORKFLOW_CONFIG, name, ID2WorkflowConfig.class);
    }

    /** The configurations valid for the object and the user of its session. */
    public static List<ID2WorkflowConfig> getInstancesForObject(IDfPersistentObject object) throws DfException {
        IDfSession session = object.getSession();
        List<ID2WorkflowConfig> result = new ArrayList<ID2WorkflowConfig>();
        for (String name : D2ConfigReader.findValidConfigNames(session, D2_WORKFLOW_CONFIG, object)) {
            if (D2ConfigReader.getByName(session, D2_WORKFLOW_CONFIG, name) != null) {
                result.add(getInstanceByName(session, name));
            }
        }
        return result;
    }

    public static boolean isTaskQueueItemRead(IDfQueueItem queueItem) throws DfException {
        return queueItem.hasAttr("instruction_page")
                && DfQueueItemEx.isFlagOn(queueItem.getInt("instruction_page"), TASK_READ_FLAG);
    }

    public String getSubject() throws DfException {
        String subject = D2ConfigReader.getString(this, "subject");
        return subject == null ? "" : subject;
    }

    public String getLabel(Locale locale) throws DfException {
        return D2ConfigReader.getLabel(this, locale);
    }

    public String getStringActivityConfigOption(String activityName, String optionName, String defaultValue)
            throws DfException {
        List<String> activities = D2ConfigReader.getValues(this, ACTIVITY_NAME);
        List<String> options = D2ConfigReader.getValues(this, OPTION_NAME);
        List<String> values = D2ConfigReader.getValues(this, OPTION_VALUE);
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).equals(activityName) && D2ConfigReader.valueAt(options, i).equals(optionName)) {
                return D2ConfigReader.valueAt(values, i);
            }
        }
        return defaultValue;
    }
}
