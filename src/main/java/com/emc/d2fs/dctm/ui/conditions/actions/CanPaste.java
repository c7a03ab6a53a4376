package com.emc.d2fs.dctm.ui.conditions.actions;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

/**
 * 
 *    This component is responsible to check if an object is available to paste action
 *
 */
public class CanPaste implements ICondition
{
   /**
    * Specifies whether the action is enabled
    * @param context The action context.
    * @param args any needed arguments
    * @return true if the action is enabled.
    */
   public boolean isValid(D2fsContext context, Map<String, Object> args) throws Exception
   {
      String operation = context.getParameterParser().getStringParameter("clipboard-operation", null);
      if ((operation != null) && (X3PubSubEvents.D2_ACTION_CUT.toString().equals(operation)
            || X3PubSubEvents.D2_ACTION_COPY.toString().equals(operation)))
      {
         return true;
      }
      return false;
   }
}
