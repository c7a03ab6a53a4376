/*
 * Produces a workflow action string whose channel event comes from the action attribute,
 * defaulting to workflow launch; the config attribute is tidied first. A non-null map is changed
 * in place, losing action and gaining source=tracker, before Parameters renders it.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.workflows;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

/**
 * Dynamic action that allows administrating a workflow.
 */
public class WorkflowManagement implements IDynamicAction {

  public static final String LAUNCH_WORKFLOW = X3PubSubEvents.D2_ACTION_WORKFLOW_LAUNCH.toString();

  public static final String CONFIG = "config";

  protected static final String PARAMS = "CHANNEL_EVENT==";

  /*
   * (non-Javadoc)
   * @see com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction#getAction(com.emc.d2fs.dctm.web.services.D2fsContext,
   * java.util.Map)
   */
  @Override public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception {
    // This runs before action is removed below because it reads action. An empty config is dropped
    // only for a launch, so with any other action it stays.
    if ((null != attributes) && attributes.containsKey("action") && (attributes.get("action").equals(LAUNCH_WORKFLOW))
        && attributes.containsKey(CONFIG) && (StringUtil.isNullOrEmpty((String) attributes.get(CONFIG)))) {
      attributes.remove(CONFIG);
    } else if ((null != attributes) && attributes.containsKey(CONFIG) && !StringUtil.isNullOrEmpty((String) attributes.get(CONFIG))) {
      String configValue = (String) attributes.get(CONFIG);
      // Same quote escaping as for the lifecycle targetState: a'b becomes a\'b unless the value
      // already holds backslash backslash quote.
      if ((configValue.indexOf("'") != -1) && (configValue.indexOf("\\\\'") == -1)) {
        attributes.put(CONFIG, configValue.replaceAll("[\\']", "\\\\'"));
      }
    }
    String action = PARAMS;
    if ((null != attributes) && attributes.containsKey("action")) {
      action = new StringBuilder(action).append(attributes.get("action")).toString();
      attributes.remove("action");
    } else {
      // A null map or a missing action attribute means a launch, giving CHANNEL_EVENT==<workflow
      // launch event>.
      action = new StringBuilder(action).append(LAUNCH_WORKFLOW).toString();
    }
    if (null != attributes) {
      attributes.put("source", "tracker");
    }
    return new Parameters(action, attributes).toString();
  }
}
