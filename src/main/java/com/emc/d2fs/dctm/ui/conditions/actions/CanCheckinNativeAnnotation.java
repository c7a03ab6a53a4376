/*
 * Decides whether every selected item's comment note is currently checked out, which makes
 * checking in the native annotation allowed. A selected item can be a sysobject, whose own note is
 * checked, or a queue item, whose first packaged sysobject in its workitem is checked. Any other
 * kind of object, a null object, or a note that is not checked out makes the whole result false.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.emc.d2.api.comments.D2cNote;
import com.emc.d2.api.comments.ID2cNote;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

public final class CanCheckinNativeAnnotation
  implements ICondition
{
  public boolean isValid(D2fsContext context, Map<String, Object> attributes)
    throws Exception
  {
    int iCount = context.getListId().length;

    // Starts true only for a non-empty selection, so zero ids always give false.
    boolean result = iCount > 0;

    for (int i = 0; i < iCount; i++) {
      IDfPersistentObject obj = context.getObject(i);

      if ((obj != null) && (obj instanceof IDfSysObject)) {
        IDfSysObject object = (IDfSysObject)obj;

        if (hasCheckedOutNote(object)) {
          // Moves on to the next item while keeping the result true; the first failing item sets
          // false and ends the loop.
          continue;
        }
        result = false;
        break;
      }if ((obj != null) && (obj instanceof IDfQueueItem)) {
        IDfQueueItem item = (IDfQueueItem)obj;

        // A queue item without a workitem, with an empty package list, or whose first package is
        // not a sysobject leaves the result unchanged and is effectively accepted.
        if (item.getWorkitem() != null) {
          try {
            List list = D2WorkflowUtils.getPackagedSysObjects(item.getWorkitem());

            if ((list != null) && (list.size() > 0) && ((list.get(0) instanceof IDfSysObject)))
            {
              IDfSysObject object = (IDfSysObject)list.get(0);

              if (hasCheckedOutNote(object)) {
                continue;
              }
              result = false;
              break;
            }
          }
          catch (DfException e) {
            // A repository error while reading packages counts as not allowed.
            result = false;
            break;
          }
        }
      } else {
        result = false;
        break;
      }
    }

    return result;
  }

  /**
   * Returns true only when a note exists for the object and isCheckedOutBy(null) reports it as
   * checked out; an object without a note gives false.
   */
  private boolean hasCheckedOutNote(IDfSysObject object) throws DfException {
    boolean result = false;

    ID2cNote note = D2cNote.getNote(object, null);

    if (note != null) {
      result = note.isCheckedOutBy(null);
    }

    return result;
  }
}
