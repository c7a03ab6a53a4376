/*
 * Condition that holds when at least one acquired queue item in the context has a work item
 * offering reject activities. Items are examined in order, and the loop stops at the first one
 * whose reject list is non-empty.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.IDfList;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Class that determines if the current logged user have the possibility to reject a task
 * 
 */
public final class CanRejectTask implements ICondition {

  private static final Logger LOG = LoggerFactory.getLogger(CanRejectTask.class.getName());

  @Override
  public boolean isValid(final D2fsContext context, final Map<String, Object> attributes)
      throws Exception {
    boolean result = false;
    final int count = context.getObjectCount();
    for (int i = 0; i < count; i++) {
      // Get the queue item passed in context at this index
      final IDfQueueItem inbox = (IDfQueueItem) context.getObject(i);
      // Null items, items in any state other than acquired, and items whose work item is null are
      // skipped. If nothing qualifies, the result stays false.
      if ((inbox != null) && inbox.getTaskState().equalsIgnoreCase("acquired")) {
        try {
          final IDfWorkitem wi = inbox.getWorkitem();
          if (wi != null) {
            final IDfList lstAct = wi.getRejectActivities();
            result = (lstAct != null) && (lstAct.getCount() > 0);
            if (result) {
              break;
            }
          }
        } catch (final Exception e) {
          // A failure on one item is logged and the scan continues. The result is still false
          // here, because a true result would already have stopped the loop.
          LOG.warn("** Error : WorkItem Not Found **");
        }
      }
    }
    return result;
  }
}
