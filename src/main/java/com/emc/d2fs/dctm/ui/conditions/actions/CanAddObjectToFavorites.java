/*
 * Decides whether the selection can be added to favorites. It does so by checking, through the
 * subscription helper, whether any selected repository object is not yet subscribed by the
 * session.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.objects.DfSubscriptionEx;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class CanAddObjectToFavorites
  implements ICondition
{
  public boolean isValid(D2fsContext context, Map<String, Object> attributes)
    throws Exception
  {
    boolean result = false;

    IDfSession session = context.getSession();

    // When the subscription feature is not installed, the result stays false whatever the
    // selection is.
    if (DfSubscriptionEx.isInstalled(session))
    {
      int iCount = context.getObjectCount();

      for (int i = 0; i < iCount; i++)
      {
        IDfId id = context.getId(i);

        // Ids that are not sysobjects leave the result unchanged, so only sysobjects can make it
        // true.
        if (DfUtilEx.isSysObjectId(id)) {
          result = !(DfSubscriptionEx.isSubscribe(session, id));
        }

        // Stops at the first unsubscribed sysobject, so one eligible object is enough. An empty
        // selection gives false.
        if (result) {
          break;
        }
      }
    }
    return result;
  }
}
