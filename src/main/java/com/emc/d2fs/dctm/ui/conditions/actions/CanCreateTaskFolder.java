/*
 * Allows creating a task folder when the first selected id is the literal "node_inbox_tasks" tree
 * node, or when the first selected object is a task folder or a user task folder.
 */
package com.emc.d2fs.dctm.ui.conditions.actions;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.d2.api.workflows.ID2cTaskFolder;
import com.emc.d2.api.workflows.ID2cTaskUserFolder;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

public final class CanCreateTaskFolder
  implements ICondition
{
  public boolean isValid(D2fsContext context, Map<String, Object> attributes)
    throws Exception
  {
    // Compares the id's string form first, so this special node is accepted without loading any
    // object.
    if ("node_inbox_tasks".equals(context.getFirstId().toString())) {
      return true;
    }
    IDfPersistentObject obj = context.getFirstObject();

    if ((obj != null) && ((obj instanceof ID2cTaskFolder) || ((obj instanceof ID2cTaskUserFolder))))
    {
      return true;
    }
    return false;
  }
}
