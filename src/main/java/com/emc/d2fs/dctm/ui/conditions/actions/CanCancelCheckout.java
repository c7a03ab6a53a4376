/*
 * Condition that holds when at least one selected object is a checked-out sysobject the current
 * user may release. Superusers and system administrators need only version permit, while other
 * users must also pass isCheckedOutBy(null).
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfUser;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class CanCancelCheckout
  implements ICondition
{
  public boolean isValid(D2fsContext context, Map<String, Object> attributes)
    throws Exception
  {
    boolean result = false;

    IDfUser user = context.getSession().getUser(null);

    // Computed once before the loop, since the user's privileges do not change from object to
    // object.
    boolean isSuperUser = (user.isSuperUser()) || (user.isSystemAdmin());

    int iCount = context.getObjectCount();

    for (int i = 0; i < iCount; i++) {
      IDfPersistentObject obj = context.getObject(i);

      if ((obj != null) && (obj instanceof IDfSysObject)) {
        IDfSysObject object = (IDfSysObject)obj;

        if (isSuperUser) {
          if ((object.isCheckedOut()) && (object.getPermit() >= IDfACL.DF_PERMIT_VERSION))
          {
            // The first qualifying object ends the search, and the remaining objects are not
            // loaded.
            return true;
          }
        }
        else
          if ((object.isCheckedOut()) && (object.isCheckedOutBy(null)) && (object.getPermit() >= IDfACL.DF_PERMIT_VERSION))
          {
            return true;
          }
      }
    }
    return result;
  }
}
