package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2.api.config.dictionary.ID2DictionaryArchive;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * 
 *    This component is responsible to check if an object can be restored
 *
 */
public final class CanRestoreDictionary implements ICondition
{
   /**
    * Specifies whether the action is enabled
    * @param context The action context.
    * @param args any needed arguments
    * @return true if the action is enabled.
    */
   public boolean isValid(D2fsContext context, Map<String, Object> args) throws Exception
   {
      boolean actionEnable = false;
      IDfPersistentObject obj = context.getFirstObject();

      if ((obj != null) && (obj instanceof ID2DictionaryArchive))
      {
         IDfSysObject dictionary = (IDfSysObject) context.getFirstObject();
         if (dictionary.getPermit() >= IDfACL.DF_PERMIT_WRITE && !dictionary.getContentsId().isNull())
         {
            actionEnable = true;
         }
      }

      return actionEnable;
   }
}
