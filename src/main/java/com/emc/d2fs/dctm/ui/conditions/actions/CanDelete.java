/*
 * Allows deletion when the caller holds the "delete" basic permit or the configured extended
 * permit value. Both checks are delegated to the HasPermit and HasExtendedPermit conditions, with
 * the permit passed under the "value" attribute key.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.ui.conditions.permits.HasExtendedPermit;
import com.emc.d2fs.dctm.ui.conditions.permits.HasPermit;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.HashMap;
import java.util.Map;

public final class CanDelete
  implements ICondition
{
  /**
   * Lowercased, so the value passed to HasPermit is "delete".
   */
  static String DELETE_PERMIT = "Delete".toLowerCase();
  static String CHANGE_FOLDER_PERMIT_EX = "CHANGE_FOLDER_LINKS\u00acCHANGE_LOCATION";

  public boolean isValid(D2fsContext context, Map<String, Object> attributes)
    throws Exception
  {
    HasPermit hasPermit = new HasPermit();
    Map permit = new HashMap();
    permit.put("value", DELETE_PERMIT);

    HasExtendedPermit hasExPermit = new HasExtendedPermit();
    Map permitEx = new HashMap();
    permitEx.put("value", CHANGE_FOLDER_PERMIT_EX);
    // Both checks are evaluated before the OR, so the extended-permit condition always runs, even
    // when the delete permit has already been granted.
    boolean hasDeletePermit = hasPermit.isValid(context, permit);
    boolean hasChangeLocationPermit = hasExPermit.isValid(context, permitEx);

    if ((hasDeletePermit) || (hasChangeLocationPermit)) {
      return true;
    }
    return false;
  }
}
