/*
 * Builds a publish action string whose channel event name comes from the caller's "event"
 * attribute, then hands the remaining attributes to Parameters.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.events;

import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;

import java.util.Map;

/**
 * This class returns the dynamic action string used to publish a new event.
 */
public class Publish implements IDynamicAction {

  protected static final String PARAMS = "CHANNEL_EVENT==";

  private static final String EVENT = "event";

  /*
   * (non-Javadoc)
   * @see com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction#getAction(com.emc.d2fs.dctm.web.services.D2fsContext,
   * java.util.Map)
   */
  @Override public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception {
    String event = PARAMS;
    // With a null map, or without an event attribute, the prefix stays bare as CHANNEL_EVENT==
    // with no event name after it.
    if ((null != attributes) && attributes.containsKey(EVENT)) {
      event = new StringBuilder(event).append((String) attributes.get(EVENT)).toString();
      // Removed so the name is not passed again as an attribute; the caller's map is changed.
      attributes.remove(EVENT);
    }
    return new Parameters(event, attributes).toString();
  }
}
