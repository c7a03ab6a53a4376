/*
 * Produces the action string for the D2 lifecycle manager dialog. It always names the operation
 * dialog parameter and adds targetState only when a usable value is supplied. Apostrophes in the
 * target state are backslash-escaped in the caller's map before Parameters renders it.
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
public class D2Lifecycle implements IDynamicAction {

  public static final String TARGET_STATE = "targetState";

  public static final String OPERATION = "operation";

  protected static final String PARAMS = new StringBuilder("CHANNEL_EVENT==")
      .append(X3PubSubEvents.D2_ACTION_EXECUTE_MANAGER.toString()).append("!!").append("MANAGER").append("==")
      .append("D2LifeCycleManager").append("!!").append("DIALOG_LIST_PARAM").append("==").append(OPERATION).toString();

  /*
   * (non-Javadoc)
   * @see com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction#getAction(com.emc.d2fs.dctm.web.services.D2fsContext,
   * java.util.Map)
   */
  @Override public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception {
    String params = PARAMS;
    if ((null != attributes) && attributes.containsKey(TARGET_STATE)
        && !StringUtil.isNullOrEmpty((String) attributes.get(TARGET_STATE))) {
      params = new StringBuilder(params).append("\u00ac").append(TARGET_STATE).toString();

      String targetStateInitialValue = (String) attributes.get(TARGET_STATE);
      // Escapes only when the value has a quote and lacks the sequence backslash backslash quote;
      // for example, it's becomes it\'s.
      if ((targetStateInitialValue.indexOf("'") != -1) && (targetStateInitialValue.indexOf("\\\\'") == -1)) {
        attributes.put(TARGET_STATE, targetStateInitialValue.replaceAll("[\\']", "\\\\'"));
      }
    } else if ((null != attributes) && attributes.containsKey(TARGET_STATE)) {
      // An empty targetState is dropped from the caller's map so it is not passed on.
      attributes.remove(TARGET_STATE);
    }
    return new Parameters(params, attributes).toString();
  }
}
