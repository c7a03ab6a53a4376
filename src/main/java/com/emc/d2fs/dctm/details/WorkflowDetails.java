/*
 * Builds the detail pane for a workflow inbox entry: a subject and instructions pair, plus the
 * list of documents attached to the task. getDetailContent reads the queue item and resolves its
 * work item, workflow and D2 workflow tracker. The tracker's configuration then evaluates the
 * activity's subject and instructions against the packaged objects. It next calls getDQL, which
 * gathers the ids of those packaged objects, or of the queue item's target, into a
 * repeating-values list for the query. Finally it runs that query through ContentBuilder with the
 * "default" view columns, styles the tracker's master attachment and sorts the rows.
 */
package com.emc.d2fs.dctm.details;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.dctm.queries.DqlRepeatingValuesList;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.workflows.D2WorkflowUtils;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.queries.D2fsDqlManager;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class is responsible for getting the work item detail content.
 *
 */
public class WorkflowDetails
        extends AbstractDetail
        implements ID2Detail {

    /**
     * Constructor by default.
     */
    public WorkflowDetails() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DocItems getDetailContent(
            final D2fsContext d2fsContext, final String id)
            throws DfException, D2fsException {

        // Returned empty when the id is malformed or names something other than a queue item.
        DocItems result = new DocItems();

        if (DfId.isObjectId(id)) {
            IDfSession session = d2fsContext.getSession();

            IDfId queueItemId = new DfId(id);
            IDfPersistentObject persistentObject =
                    d2fsContext.getSession().getObject(queueItemId);

            // Any other object type leaves the result empty without raising an error.
            if (persistentObject != null
                    && persistentObject instanceof IDfQueueItem) {

                IDfQueueItem queueItem = (IDfQueueItem) persistentObject;
                // These defaults come from the queue item itself and are kept when the workflow
                // lookups below fail or find no configuration.
                String sSubject = queueItem.getTaskName();
                String sInstructions = queueItem.getMessage();
                IDfSysObject masterObject = null;
                // Stays 0 unless a workflow configuration is found, which in turn prevents the
                // master highlight further down.
                int iNbAttachments = 0;

                // Either condition skips every workflow lookup and uses the event text as the
                // subject.
                if (queueItem.getRouterId().isNull()
                        || queueItem.getItemType().equals(
                                "automatic")) {

                    // queue item different from a work item,
                    // this is a notification
                    sSubject = queueItem.getEvent();
                } else {
                    try {

                        IDfWorkitem workitem = queueItem.getWorkitem();
                        // the workflow of the work item, read by its id
                        IDfWorkflow workflow = (IDfWorkflow) session.
                                getObject(workitem.getWorkflowId());
                        // Now we get the workflow tracker and consequently,
                        //  the workflow configuration object
                        ID2cWorkflowTracker tracker = D2cWorkflowTracker
                                .getTrackerForWorkflow(workflow);

                        if (tracker != null) {
                            // Loads the tracker before getWorkflowConfig and getAttachmentMaster
                            // are read from it below.
                            tracker.fetch(null);
                            // the workflow configuration gives the
                            // task subject and instructions
                            ID2WorkflowConfig config = tracker
                                    .getWorkflowConfig();
                            if (config != null) {
                                // The same packaged objects are given to both label evaluations,
                                // and their count decides the master highlight; a null list leaves
                                // the count at 0.
                                List perObjects = D2WorkflowUtils
                                        .getPackagedSysObjects(workitem);
                                if (perObjects != null) {
                                    iNbAttachments = perObjects.size();
                                }

                                // Labels are looked up by the activity's object name plus
                                // "task_subject" or "task_instructions", and they replace the
                                // queue item's defaults.
                                sSubject = config.getEvalLabelForActivity(
                                        workitem.getActivity().getObjectName(),
                                        "task_subject",
                                        perObjects);
                                sInstructions = config.getEvalLabelForActivity(
                                        workitem.getActivity().getObjectName(),
                                        "task_instructions",
                                        perObjects);
                            }

                            // Read even when no config exists, but it is used only when more than
                            // one attachment was counted, which needs a config.
                            masterObject = tracker.getAttachmentMaster();
                        }
                    } catch (DfException e) {
                        // A failure anywhere in this chain is logged, and the queue item defaults
                        // are shown instead of failing the whole detail.
                        LOG.error("{}", e);
                    }
                }

                // Fully qualified because its simple name is the same as this class's name.
                com.emc.d2fs.models.workflow_details.WorkflowDetails wfd =
                        new com.emc.d2fs.models.workflow_details.WorkflowDetails();

                wfd.getAttributes().add(AttributeUtils.createAttribute(
                        "task_subject", sSubject));
                wfd.getAttributes().add(AttributeUtils.createAttribute(
                        "task_instructions",
                        sInstructions));

                result.setWorkflowDetails(wfd);
                final ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
                final Set<String> listSelectedId = new TreeSet<>();
                // Uses the "default" view's columns, which is the same key getDQL and the sort
                // use.
                final List<String> listColNames = d2cPreferences
                        .getColNames("default");

                // getDQL loads the queue item again by the same id to collect the attached object
                // ids.
                final String dql = getDQL(d2fsContext, id);

                final ContentBuilder builder = new ContentBuilder();
                result.getItems().addAll(
                        builder.getListItem(
                                d2fsContext, dql, listColNames, listSelectedId,
                                d2cPreferences.isShowVersion(),
                                /* avoid display the note field */
                                null, null));

                // With a single attachment there is nothing to single out, so at least two are
                // required. For example, three packaged documents and a master whose id matches
                // one row give that row the "master_document" style.
                if (masterObject != null && iNbAttachments > 1) {
                    // we highlight it in the list
                    for (Item item : result.getItems()) {
                        // Ids are compared ignoring case, and the loop does not stop at the first
                        // match, so every matching row is styled.
                        if (item.getId().equalsIgnoreCase(
                                masterObject.getObjectId().getId())) {
                            item.setStyle("master_document");
                        }
                    }
                }

                // Too bad we have to sort the list of items here!
                DoclistComparator.sortDoclist(
                        d2cPreferences, "default",
                        result.getItems());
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

        String result = null;
        IDfId queueItemId = new DfId(id);
        // The cast expects a queue item; getDetailContent calls this method only after its
        // instanceof check has passed.
        IDfQueueItem queueItem =
                (IDfQueueItem) d2fsContext.getSession().getObject(queueItemId);

        if (queueItem != null) {
            DqlRepeatingValuesList listIds = new DqlRepeatingValuesList(true);
            // The ids come from one of three sources: the work item's packaged objects, the queue
            // item's own target, or nothing at all for a notification.
            if (!queueItem.getRouterId().isNull()) {

                List perObjects = new ArrayList();
                try {
                    IDfWorkitem workitem = queueItem.getWorkitem();
                    perObjects = D2WorkflowUtils.getPackagedSysObjects(workitem);
                } catch (DfException e) {
                    // A failure is not rethrown; the null id is added so that the value list still
                    // holds an entry.
                    listIds.add(DfId.DF_NULLID);
                }

                // The null id keeps the value list non-empty when the work item carries no
                // packaged objects.
                if (perObjects.size() == 0) {
                    listIds.add(DfId.DF_NULLID);
                }


                for (int i = 0; i < perObjects.size(); i++) {
                    IDfPersistentObject perObj =
                            (IDfPersistentObject) perObjects.get(i);
                    listIds.add(perObj.getObjectId());
                }
            } else if (!queueItem.getItemId().isNull()) {
                listIds.add(queueItem.getItemId());
            } else { // notification
                listIds.add(DfId.DF_NULLID);
            }

            // now we get the real dql query thank to the dqlmanager object
            final D2fsDqlManager dqlManager = (D2fsDqlManager) DqlManager
                    .getInstance(D2fsDqlManager.class);
            final ID2cPreferences preferences = d2fsContext.getPreferences();

            // The fixed attributes are requested together with the user's configured DQL columns
            // for the "default" view.
            result = dqlManager.getDetailWorkflows(listIds,
                    "r_object_id,upper(object_name),object_name,r_object_type,a_content_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag",
                    preferences
                    .getDQLColNames("default",
                    IColTypes.LIST_DEFAULT_ATTRIBUTES));
        }
        return result;
    }
}
