/*
 * Condition that holds when a selected task is filed in the task folder currently shown as parent.
 * It applies only when the first id's type part is 27 and the parent object is a task folder or a
 * task user folder. For each selected id, the queue item is loaded and its D2_TASK_USER_FOLDER
 * child relations are scanned. A relation whose child id equals the parent folder's id makes the
 * condition true at once; otherwise the result is false.
 */
package com.emc.d2fs.dctm.ui.conditions.workflows;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.d2.api.workflows.ID2cTaskFolder;
import com.emc.d2.api.workflows.ID2cTaskUserFolder;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that determines if the task can be removed from folder
 */
public final class CanTaskBeRemovedFromFolder implements ICondition {

    private static final Logger LOG = LoggerFactory.getLogger(IsTask.class.getName());

    @Override
    public boolean isValid(final D2fsContext context, final Map<String, Object> attributes)
        throws Exception {
        final IDfId firstId = context.getFirstId();
        final int firstIdTypePart = firstId.getTypePart();
        // Type part of a queue item id
        if (firstIdTypePart == 27) {

            final IDfId[] ids = context.getListId();

            final IDfPersistentObject parentObject = context.getParentObject();

            if ((parentObject != null)
                && ((parentObject instanceof ID2cTaskUserFolder)
                    || (parentObject instanceof ID2cTaskFolder))) {
                // Only the first id's type part is checked; every id in the list is then loaded
                // and cast to a queue item.
                for (int i = 0; i < ids.length; i++) {
                    // This load sits outside the inner try, so an exception from it leaves isValid
                    // instead of being logged.
                    final IDfQueueItem queueItem = (IDfQueueItem) context.getSession().getObject(
                        ids[i]);
                    try {
                        boolean relationExists = false;

                        IDfCollection col = null;
                        if (!relationExists) {
                            try {
                                col = queueItem.getChildRelatives("D2_TASK_USER_FOLDER");
                                while (col.next()) {
                                    // A failure reading one row's child id is ignored, and the
                                    // scan moves on to the next row.
                                    try {
                                        final IDfId objId = col
                                            .getId(DfDocbaseConstants.CHILD_ID);
                                        if (objId.equals(parentObject.getObjectId())) {
                                            return true;
                                        }
                                    } catch (final DfException e) {
                                        // DO NOTHING
                                    }
                                }
                            } finally {
                                // The finally block also runs on the early return of true, so the
                                // collection is closed in that case too.
                                if (col != null) {
                                    col.close();
                                }
                            }
                        }
                    } catch (final Exception e) {
                        // A failure while reading relations for one item is logged, and the next
                        // id is tried.
                        LOG.warn("** Error : WorkItem Not Found **");
                    }
                }
            }
        }
        return false;
    }
}
