/*
 * Decides whether native annotation is allowed on the selection. Each repository object must have
 * non-empty content and at least relate permission, and for a queue item the first packaged object
 * of its work item is checked the same way. The result starts true for any non-empty selection and
 * turns false at the first object that fails. Objects of other types, and queue items with no work
 * item or no repository object as first package, leave the result unchanged.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

/**
 * 
 *    This component is responsible to check if an object is annotable
 *
 */
public final class CanNativeAnnotation implements ICondition
{
   /**
    * Specifies whether the action is enabled
    * @param context The action context.
    * @param args any needed arguments
    * @return true if the action is enabled.
    */
   public boolean isValid(D2fsContext context, Map<String, Object> args) throws Exception
   {
      int nbObj = context.getListId().length;
      // An empty selection disables the action; otherwise it stays enabled unless an object below
      // fails the check.
      boolean actionEnable = (nbObj > 0);
      for (int i = 0; i < nbObj; i++)
      {
         IDfPersistentObject obj = context.getObject(i);
         if ((obj != null) && (obj instanceof IDfSysObject))
         {
            IDfSysObject sysObj = (IDfSysObject) obj;
            if ((sysObj.getContentSize() == 0) || (sysObj.getPermit() < IDfACL.DF_PERMIT_RELATE))
            {
               actionEnable = false;
               break;
            }
         }
         else if ((obj != null) && (obj instanceof IDfQueueItem))
         {
            IDfQueueItem workItem = (IDfQueueItem) obj;
            if (workItem.getWorkitem() != null)
            {
               try
               {
                  // Only the first packaged object is inspected, and a repository failure while
                  // reading the package disables the action instead of propagating.
                  List objects = D2WorkflowUtils.getPackagedSysObjects(workItem.getWorkitem());
                  if ((objects != null) && (objects.size() > 0) && (objects.get(0) instanceof IDfSysObject))
                  {
                     IDfSysObject sysObj = (IDfSysObject) objects.get(0);
                     if ((sysObj.getContentSize() == 0) || (sysObj.getPermit() < IDfACL.DF_PERMIT_RELATE))
                     {
                        actionEnable = false;
                        break;
                     }
                  }
               }
               catch (DfException exception)
               {
                  actionEnable = false;
                  break;
               }
            }
         }
      }
      return actionEnable;
   }
}
