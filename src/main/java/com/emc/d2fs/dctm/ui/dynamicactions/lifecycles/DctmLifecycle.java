/*
 * Produces the action string for the Documentum lifecycle event. It always lists operation as a
 * dialog parameter, and lists policyId as well only for an attach that comes with a policy. The
 * caller's map is edited to match before Parameters renders it.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.lifecycles;

import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

/**
 * Dynamic action that allows administrating a folder lifecycles.
 */
public class DctmLifecycle implements IDynamicAction {

  public static final String POLICY_ID = "policyId";

  public static final String OPERATION = "operation";

  public static final String ATTACH = "attach";

  protected static final String PARAMS = new StringBuilder("CHANNEL_EVENT==")
      .append(X3PubSubEvents.D2_ACTION_LIFECYCLE_DCTM.toString()).append("!!").append("DIALOG_LIST_PARAM").append("==").append(OPERATION)
      .toString();

  /*
   * (non-Javadoc)
   * @see com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction#getAction(com.emc.d2fs.dctm.web.services.D2fsContext,
   * java.util.Map)
   */
  @Override public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception {
    String params = PARAMS;
    if ((null != attributes) && attributes.containsKey(OPERATION) && attributes.get(OPERATION).equals(ATTACH)
        && attributes.containsKey(POLICY_ID) && !StringUtil.isNullOrEmpty((String) attributes.get(POLICY_ID))) {
      params = new StringBuilder(params).append("\u00ac").append(POLICY_ID).toString();
    } else {
      // In every other case policyId is removed from the map, such as for any other operation or a
      // blank id.
      if ((null != attributes) && attributes.containsKey(POLICY_ID)) {
        attributes.remove(POLICY_ID);
      }
    }
    return new Parameters(params, attributes).toString();
  }
}
