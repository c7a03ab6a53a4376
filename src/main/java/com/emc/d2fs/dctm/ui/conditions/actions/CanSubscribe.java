/*
 * Enables subscription when at least one selected object has a non-empty list of subscription
 * categories from the subscription configuration; an empty selection gives false.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.emc.d2.api.config.modules.subscription.D2SubscriptionConfig;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

public final class CanSubscribe implements ICondition
{
   public boolean isValid(D2fsContext context, Map<String, Object> args) throws Exception
   {
      IDfSession session = context.getSession();
      boolean actionEnable = false;
      List<String> categories = null;

      int nbObj = context.getObjectCount();
      for (int i = 0; (i < nbObj); i++)
      {
         IDfPersistentObject document = context.getObject(i);
         categories = D2SubscriptionConfig.getList(session, null, document);
         actionEnable = (categories.size() != 0);
         // The first object with any category is enough, so the remaining objects are not looked
         // up.
         if (actionEnable)
         {
            break;
         }
      }
      return actionEnable;
   }
}
