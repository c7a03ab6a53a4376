package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.contents.D2BocsUtil;
import com.emc.d2.api.comments.ID2cNote;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * 
 *    This component is responsible to check if an object is viewable
 *
 */
public final class CanView implements ICondition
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
      IDfId objectId = context.getFirstId();
      IDfPersistentObject object = null;
      // When the first id is a content object (type tag 6) and a parent id is given,
      // the check is done on the parent for that content's format and page
      if ((objectId.getTypePart() == 6)
            && !context.getParameterParser().getIdParameter("parentId", true).isNull())
      {
         object = context.getSession().getObject(context.getParameterParser().getIdParameter("parentId"));
         if ((object != null) && (object instanceof IDfSysObject))
         {
            IDfSysObject parent = (IDfSysObject) object;
            IDfPersistentObject content = context.getFirstObject();
            int currentPageNumber = content.getRepeatingInt("page", 0);
            String currentPageModifier = content.getRepeatingString("page_modifier", 0);
            String content_format = content.getString("full_format");
            if ((parent.getPermit() >= IDfACL.DF_PERMIT_READ) && !parent.getContentsId().isNull())
            {
               actionEnable = D2BocsUtil.isContentAvailable(parent, content_format, currentPageNumber, currentPageModifier,
                     context.getLocationId());
            }
         }
      }
      else
      {
         object = context.getFirstObject();
         if ((object != null) && (object instanceof IDfSysObject))
         {
            IDfSysObject sysObject = (IDfSysObject) context.getFirstObject();
            if ((sysObject.getPermit() >= IDfACL.DF_PERMIT_READ) && !sysObject.getContentsId().isNull())
            {
               actionEnable = D2BocsUtil.isContentAvailable(sysObject, context.getLocationId());
            }
         }
         // a note is not viewable when its parent is not readable or has no content
         if ((object != null) && (object instanceof ID2cNote))
         {
            ID2cNote note = (ID2cNote) context.getFirstObject();
            IDfSysObject parent = note.getNoteParent();
            if ((parent != null) && ((parent.getPermit() < IDfACL.DF_PERMIT_READ) || parent.getContentsId().isNull()))
            {
               actionEnable = false;
            }
         }
      }

      return actionEnable;
   }
}
