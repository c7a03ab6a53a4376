package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * 
 *    This component is responsible to check if an object is checkoutable by user
 *  with the given permit value
 *
 */
public class CheckoutByAndPermitLevel implements ICondition
{
   /**
    * Returns true if one of the objects has at least the given permit and is either checked out
    * by the current user or not checked out and of a modifiable type.
    */
   public boolean isValid(D2fsContext context, Map<String, Object> args) throws Exception
   {
      boolean actionEnable = false;
      final String permitName = (String) args.get("value");
      final int permitValue = DfUtilEx.getPermitFromString(permitName);
      final int nbObj = context.getObjectCount();
      for (int i = 0; i < nbObj; i++)
      {
         IDfPersistentObject obj = context.getObject(i);
         if ((obj != null) && (obj instanceof IDfSysObject))
         {
            IDfSysObject sysObj = (IDfSysObject) obj;
            if ((sysObj.getPermit() >= permitValue)
                  && ((sysObj.isCheckedOut() && sysObj.isCheckedOutBy(null))
                        || (!sysObj.isCheckedOut() && !CanCheckout.s_NoModifyType.contains(sysObj.getTypeName()))))
            {
               actionEnable = true;
               break;
            }
         }
      }

      return actionEnable;
   }
}
