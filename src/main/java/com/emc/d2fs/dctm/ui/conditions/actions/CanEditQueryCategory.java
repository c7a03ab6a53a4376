/*
 * Decides whether the selected query categories may be edited. A public category requires the user
 * to be a superuser, a system administrator or a member of a configured public security group,
 * while a non-public category requires at least write permission on the object. Selected objects
 * that are not query categories are ignored, so the result is true only when at least one category
 * is found and every category checked passes.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2.api.config.search.ID2QueryConfig;
import com.emc.d2.api.config.search.ID2cQueryCategory;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class CanEditQueryCategory implements ICondition
{
   public boolean isValid(D2fsContext context, Map<String, Object> args) throws Exception
   {
      boolean actionEnable = false;
      int nbObj = context.getObjectCount();
      IDfSession session = context.getSession();

      for (int i = 0; i < nbObj; i++)
      {
         IDfPersistentObject folder = context.getObject(i);
         if ((folder != null) && (folder instanceof ID2cQueryCategory))
         {
            ID2cQueryCategory category = (ID2cQueryCategory) folder;
            if (category.isPublic())
            {
               ID2QueryConfig config = D2QueryConfig.getInstance(session);
               // Superusers and system administrators skip the group lookup, because the loop
               // below only runs while this flag is false.
               boolean publicQueryManager = (session.getUser(null).isSuperUser() || session.getUser(null).isSystemAdmin());
               int i2 = 0;
               // Stops at the first configured group that contains the user; with zero configured
               // groups an ordinary user is refused.
               while ((!publicQueryManager) && (i2 < config.getPublicSecurityGroupCount()))
               {
                  publicQueryManager = DfUserUtil.isUserInGroup(session, config.getPublicSecurityGroupName(i2));
                  i2++;
               }
               if (!publicQueryManager)
               {
                  actionEnable = false;
                  break;
               }
               else
               {
                  actionEnable = true;
               }
            }
            else
            {
               actionEnable = ((IDfSysObject) folder).getPermit() >= IDfACL.DF_PERMIT_WRITE;
               if (!actionEnable)
               {
                  break;
               }
            }
         }
      }
      return actionEnable;
   }
}
