/*
 * Lists the notes recorded on the workflow behind an inbox entry. getDetailContent resolves the
 * queue item's router id to a workflow and hands it to getList. getList reads each note's date,
 * owner and text from the D2 workflow tracker and turns them into items for the
 * "detail_workflow_notes" view. No query is involved, so getDQL returns null.
 */
package com.emc.d2fs.dctm.details;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class is responsible for getting the work item notes content.
 *
 */
public class WorkflowNotes
        extends AbstractDetail
        implements ID2Detail {

    /**
     * Constructor by default.
     */
    public WorkflowNotes() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DocItems getDetailContent(
            final D2fsContext d2fsContext, final String id)
            throws DfException, D2fsException {

        // An invalid id, an object that is not a queue item, a null router id or a repository
        // error all end with this empty result.
        DocItems result = new DocItems();
        if (DfId.isObjectId(id)) {
            IDfSession session = d2fsContext.getSession();

            IDfId queueItemId = new DfId(id);

            IDfPersistentObject persistentObject =
                    d2fsContext.getSession().getObject(queueItemId);

            try {
                if (persistentObject != null
                        && persistentObject instanceof IDfQueueItem) {
                    IDfQueueItem queueItem = (IDfQueueItem) persistentObject;
                    IDfId routerId = queueItem.getRouterId();
                    // Without a router id there is no workflow to read, and the empty result is
                    // returned.
                    if (!routerId.isNull()) {
                        IDfWorkflow workflow =
                                (IDfWorkflow) session.getObject(routerId);
                        // Passed empty, so no note is shown as selected.
                        Set<String> listSelectedId = new TreeSet<>();
                        result = getList(workflow, listSelectedId, d2fsContext);
                    }
                }
            } catch (DfException de) {
                // The error is only logged, and the caller receives the empty result instead of
                // the exception.
                LOG.error("{}", de);
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     *
     * @throws D2fsException
     */
    @Override
    public String getDQL(
            final D2fsContext d2fsContext, final String id)
            throws DfException, D2fsException {

        return null;
    }

    /**
     * Retrieve the workitem notes to display in details.
     *
     * @param workflow the workflow.
     * @param listSelectedId the selected id.
     * @param context info about the user context.
     * @return the List of D2 items being the set of workflow notes.
     * @throws DfException
     * @throws D2fsException
     */
    public static DocItems getList(
            final IDfWorkflow workflow, final Set listSelectedId,
            final D2fsContext context)
            throws DfException, D2fsException {

        DocItems result = new DocItems();
        final ID2cPreferences preferences = context.getPreferences();
        // The view must define at least three columns, which are used in order for the date, the
        // owner and the text.
        final List<String> listColNames = preferences
                .getColNames("detail_workflow_notes");

        // When there is no tracker for the workflow, the returned result stays empty.
        ID2cWorkflowTracker tracker = D2cWorkflowTracker
                .getTrackerForWorkflow(workflow);

        if (tracker != null) {
            int iCount = tracker.getTrackerNoteCount();

            for (int i = 0; i < iCount; i++) {
                IDfTime noteDate = tracker.getTrackerNoteDate(i);
                String noteText = tracker.getTrackerNoteText(i);
                String noteBy = tracker.getTrackerNoteOwner(i);

                String sID = tracker.getWorkflow().getObjectId().getId()
                        + "\u00ac"
                        + Long.toString(noteDate.getDate().getTime())
                        + "\u00ac" + noteBy;

                boolean isSelected = false;

                // A null set means that no note is selected.
                if (listSelectedId != null) {
                    isSelected = listSelectedId.contains(sID);
                }

                final ContentBuilder builder = new ContentBuilder();
                // Every note gets the "workflow_note" type and the "workflow_note" icon.
                Item anItem = builder.getItem(
                        sID, "workflow_note", null,
                        "workflow_note", isSelected,
                        false, false);

                // The date is turned into text with the user's D2 date format, and the user's
                // display format is attached to the attribute separately below.
                Attribute dateAtt = AttributeUtils.createAttribute(
                        listColNames.get(0),
                        preferences.getD2DateFormat().format(noteDate.getDate()),
                        4);

                dateAtt.setFormat(preferences.getFormatDateTime());

                anItem.getAttributes().add(dateAtt);
                anItem.getAttributes().
                        add(AttributeUtils.createAttribute(
                                listColNames.get(1),
                                noteBy));
                anItem.getAttributes().add(AttributeUtils
                        .createAttribute(listColNames.get(2), noteText));

                result.getItems().add(anItem);
            }

            return result;
        } else {
            return result;
        }
    }
}
