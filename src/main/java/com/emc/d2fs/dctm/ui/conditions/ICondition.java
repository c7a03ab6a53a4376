/*
 * Defines the contract for UI conditions, which decide from the request context and a map of
 * configured attributes whether something applies. It also provides shared constants to use as
 * keys in that attribute map.
 */
package com.emc.d2fs.dctm.ui.conditions;

import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public abstract interface ICondition
{
  /**
   * These strings are attribute keys; for example, CanDelete passes its permit name to HasPermit
   * under "value".
   */
  public static final String CLASS = "class";
  public static final String EQUALS = "equals";
  public static final String VALUE = "value";
  public static final String PARAMETER = "parameter";
  public static final String DEFAULT = "default";
  public static final String ATTRIBUTE = "attribute";

  public abstract boolean isValid(D2fsContext context, Map<String, Object> attributes)
    throws Exception;
}
