/*
 * Condition that decides checkout from the first selected sysobject that is not checked out, is
 * not of an excluded type and has at least version permit. The excluded type names live in a
 * static set that CanEdit also reads.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.contents.D2BocsUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CanCheckout
  implements ICondition
{
  /**
   * Filled once by the static initializer below.
   */
  public static Set<String> s_NoModifyType;

  public boolean isValid(D2fsContext context, Map<String, Object> attributes)
    throws Exception
  {
    boolean result = false;

    int iCount = context.getObjectCount();

    for (int i = 0; i < iCount; i++) {
      int typePart = context.getId(i).getTypePart();

      // Ids with type part 12 or 11 are skipped from their id alone, before the object is loaded.
      if ((typePart == 12) || (typePart == 11))
      {
        continue;
      }

      IDfPersistentObject obj = context.getObject(i);

      if ((obj != null) && (obj instanceof IDfSysObject)) {
        IDfSysObject object = (IDfSysObject)obj;

        if ((object.isCheckedOut()) || (s_NoModifyType.contains(object.getTypeName())) || (object.getPermit() < IDfACL.DF_PERMIT_VERSION))
        {
          continue;
        }
        // An object without content can be checked out at once; otherwise availability at the
        // location decides. That answer is returned even when false, so later objects are not
        // tried.
        result = object.getContentsId().isNull() ? true : D2BocsUtil.isContentAvailable(object, context.getLocationId());

        return result;
      }
    }

    return result;
  }

  static
  {
    s_NoModifyType = new HashSet();

    s_NoModifyType.add("d2c_query");
    s_NoModifyType.add("d2_query_config");
    s_NoModifyType.add("d2c_query_wizard");
    s_NoModifyType.add("d2c_query_dql");
    s_NoModifyType.add("d2c_query_dql_wizard");
    s_NoModifyType.add("d2c_query_opensearch");
    s_NoModifyType.add("d2c_snapshot");
    s_NoModifyType.add("d2c_workflow_tracker");
    s_NoModifyType.add("d2c_distribution_tracker");
  }
}
