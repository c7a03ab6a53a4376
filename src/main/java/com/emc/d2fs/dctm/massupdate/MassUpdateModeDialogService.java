package com.emc.d2fs.dctm.massupdate;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.modules.massupdate.D2MassUpdateConfig;
import com.emc.d2.api.config.modules.massupdate.ID2MassUpdateConfig;
import com.emc.d2fs.dctm.web.services.D2fsContext;

public class MassUpdateModeDialogService
{
   /**
    * Check if mass update mode dialog can be displayed depending on the objects type.
    * 
    * @param context D2fs context associate to request
    * @return boolean
    * @throws Exception
    */
   public boolean canDisplayModeDialog(D2fsContext context) throws Exception
   {
      String configName = context.getParameterParser().getStringParameter("config_name");
      
      // Don't show mode dialog if checked in the mode dialog config
      if(!StringUtil.isNullOrEmpty(configName))
      {
         ID2MassUpdateConfig massUpdateConfig = D2MassUpdateConfig.getInstanceByName(context.getSession(), configName);

         if (massUpdateConfig.dontShowModeDialog())
         {
            return false;
         }
      }
      
      // Show mode dialog only if the objects contain cabinet or folder or virtual document
      if(!isCabinetOrFolder(context) && !isVD(context))
      {
         return false;
      }

      return true;
   }

   /**
    * Check if given objects includes cabinet or folder
    * 
    * @param context D2fs context associate to request
    * @return boolean True if include, else false
    * @throws Exception
    */
   private boolean isCabinetOrFolder(D2fsContext context) throws Exception
   {
      boolean result = false;
      int count = context.getObjectCount();

      for (int i = 0; i < count; i++)
      {
         IDfId objectId = context.getId(i);
         int typePart = objectId.getTypePart();

         // Type parts 12 and 11 identify cabinets and folders
         if (typePart == 12 || 
             typePart == 11)
         {
            result = true;
            break;
         }
      }

      return result;
   }
   
   /**
    * Check if the given objects includes virtual document
    * 
    * @param context D2fs context associate to request
    * @return boolean True if include, else false
    * @throws Exception
    */
   private boolean isVD(D2fsContext context) throws Exception
   {
      boolean result = false;
      int count = context.getObjectCount();

      for (int i = 0; i < count; i++)
      {
         IDfPersistentObject persistentObject = context.getObject(i);        

         if(persistentObject instanceof IDfSysObject)
         {
            IDfSysObject sysObject = (IDfSysObject) persistentObject;
            
            if(sysObject.isVirtualDocument())
            {
               result = true;
               break;
            }
         }
      }
      
      return result;
   }
}
