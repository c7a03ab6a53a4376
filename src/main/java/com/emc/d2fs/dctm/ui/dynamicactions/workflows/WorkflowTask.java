/*
 * Builds a workflow task action string from the action attribute, falling back to the task-read
 * event, and marks the attributes as coming from a task. ReadTask extends this class but overrides
 * getAction.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.workflows;

import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

public class WorkflowTask implements IDynamicAction {

  protected static final String PARAMS = "CHANNEL_EVENT==";

  /*
   * (non-Javadoc)
   * @see com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction#getAction(com.emc.d2fs.dctm.web.services.D2fsContext,
   * java.util.Map)
   */
  @Override public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception {
    String action = PARAMS;
    if ((null != attributes) && attributes.containsKey("action")) {
      action = new StringBuilder(action).append(attributes.get("action")).toString();
      // Removed so the event appears only in the prefix; the caller's map is changed.
      attributes.remove("action");
    } else {
      // A null map or a missing action key gives CHANNEL_EVENT==<task-read event>.
      action = new StringBuilder(action).append(X3PubSubEvents.D2_ACTION_TASK_READ.toString()).toString();
    }
    if (null != attributes) {
      attributes.put("source", "task");
    }
    return new Parameters(action, attributes).toString();
  }
}
