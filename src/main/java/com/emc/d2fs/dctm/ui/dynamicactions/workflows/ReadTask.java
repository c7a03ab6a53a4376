/*
 * Always yields the task-read channel event. Unlike WorkflowTask, it does not take the event from
 * an action attribute, which stays in the map. It tags the caller's map with source=task before
 * Parameters renders it.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.workflows;

import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

public class ReadTask extends WorkflowTask implements IDynamicAction {

  @Override public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception {
    if (null != attributes) {
      attributes.put("source", "task");
    }
    return new Parameters(new StringBuilder("CHANNEL_EVENT==").append(X3PubSubEvents.D2_ACTION_TASK_READ.toString()).toString(), attributes).toString();
  }
}
