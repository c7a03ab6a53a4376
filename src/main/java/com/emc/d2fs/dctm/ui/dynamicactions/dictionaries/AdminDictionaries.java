/*
 * Produces the action string that opens the dictionary manager. It combines a fixed prefix, naming
 * the execute-manager channel event and the DictionaryManager manager, with the caller's
 * attributes through Parameters.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.dictionaries;

import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

/**
 * Dynamic action that allows administrating a folder dictionaries.
 */
public class AdminDictionaries implements IDynamicAction {

  /**
   * Built once at class load as CHANNEL_EVENT==<execute-manager
   * event>!!MANAGER==DictionaryManager, so pairs take the form key==value and are joined by !!.
   */
  protected static final String PARAMS = new StringBuilder("CHANNEL_EVENT==").append(X3PubSubEvents.D2_ACTION_EXECUTE_MANAGER.toString())
      .append("!!").append("MANAGER").append("==").append("DictionaryManager").toString();

  /*
   * (non-Javadoc)
   * @see com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction#getAction(com.emc.d2fs.dctm.web.services.D2fsContext,
   * java.util.Map)
   */
  @Override public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception {
    return new Parameters(PARAMS, attributes).toString();
  }
}
