/*
 * Lists the performer aliases of the workflow behind an inbox entry. getDetailContent loads the
 * dictionary bundle used for labels, resolves the queue item's router id to a workflow, and passes
 * both to getList. getList walks the D2 workflow tracker's aliases and builds one item per alias.
 * Each item holds the alias's display label, a localized input-type label and its comma-joined
 * values, placed in the "detail_workflow_performers" view columns. getDQL returns null because no
 * query is used.
 */
package com.emc.d2fs.dctm.details;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.List;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class is responsible for getting the work item performer content.
 *
 */
public class WorkflowPerformers
        extends AbstractDetail
        implements ID2Detail {

    /**
     * Constructor by default.
     */
    public WorkflowPerformers() {
        super();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DocItems getDetailContent(
            final D2fsContext d2fsContext, final String id)
            throws DfException, D2fsException {

        DocItems result = new DocItems();

        if (DfId.isObjectId(id)) {
            IDfSession session = d2fsContext.getSession();

            // Loaded before the workflow lookup so that getList can turn each alias's input type
            // into a localized label.
            MultiResourceBundle labelsBundle =
                    d2fsContext.getDictionaryBundle(ID2Detail.class,
                    "WorkflowPerformers");
            IDfId queueItemId = new DfId(id);

            IDfPersistentObject persistentObject =
                    d2fsContext.getSession().getObject(queueItemId);

            try {
                if (persistentObject != null
                        && persistentObject instanceof IDfQueueItem) {
                    IDfQueueItem queueItem = (IDfQueueItem) persistentObject;

                    IDfId routerId = queueItem.getRouterId();

                    // Without a router id there is no workflow, and the empty result is returned.
                    if (!routerId.isNull()) {
                        IDfWorkflow workflow =
                                (IDfWorkflow) session.getObject(routerId);
                        // Passed empty, so no performer is marked as selected.
                        Set<String> listSelectedId = new TreeSet<>();
                        result = getList(
                                workflow, d2fsContext,
                                listSelectedId, labelsBundle);
                    }
                }
            } catch (DfException de) {
                // Errors from the lookup or from getList are logged, and the empty result is
                // returned instead.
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
     * Get the workflow performers.
     *
     * @param workflow the workflow.
     * @param d2fsContext info about the user context.
     * @param listSelectedId the selected id.
     * @param labelsBundle the labels bundle.
     * @return the list of items that correspond to the workflow performers.
     * @throws DfException
     * @throws D2fsException
     */
    public static DocItems getList(
            final IDfWorkflow workflow, final D2fsContext d2fsContext,
            final Set<String> listSelectedId,
            final MultiResourceBundle labelsBundle)
            throws DfException, D2fsException {

        DocItems result = new DocItems();
        final ID2cPreferences preferences = d2fsContext.getPreferences();
        // At least three columns are expected, filled in order with the label, the input-type
        // label and the values.
        final List<String> listColNames = preferences.getColNames(
                "detail_workflow_performers");
        ID2cWorkflowTracker tracker =
                D2cWorkflowTracker.getTrackerForWorkflow(workflow);

        if (tracker != null) {

            ID2WorkflowConfig config = tracker.getWorkflowConfig();
            // Items follow the tracker's alias order; each element of the list is cast to
            // D2WorkflowAliasValue.
            List aliases = tracker.getTrackerAliases();

            for (int i = 0; i < aliases.size(); i++) {
                D2WorkflowAliasValue alias =
                        (D2WorkflowAliasValue) aliases.get(i);

                String sPerformer = alias.getName();
                // The alias name serves as the label when the tracker has no workflow
                // configuration.
                String sLabel = sPerformer;
                if (config != null) {
                    sLabel = config.getPerformerAliasLabel(sPerformer);
                }
                String sTypeLabel = "";
                try {
                    // The key is "label_" plus the input type, so an input type x looks up
                    // "label_x"; a missing key leaves the type label empty.
                    sTypeLabel =
                            labelsBundle.getString("label_" + alias.getInputType());
                } catch (MissingResourceException mre) {
                    // not mandatory, if the label does not exist no
                    // label will be displayed
                }
                // Multiple values are joined with commas; for example, values a and b become
                // "a,b".
                String sValue = alias.getStringValues(",");
                String sIcon = "";

                // Single-valued aliases get the user icon, and all others get the group icon.
                if (alias.isSingleValue()) {
                    sIcon = "dm_user";
                } else {
                    sIcon = "dm_group";
                }

                boolean isSelected = false;

                if (listSelectedId != null) {
                    // Selection is matched on the alias name, which is also used as the item id
                    // below.
                    isSelected = listSelectedId.contains(sPerformer);
                }

                final ContentBuilder builder = new ContentBuilder();
                Item anItem = builder.getItem(
                        sPerformer, "workflow_performer", null,
                        sIcon, isSelected, false, false);

                anItem.getAttributes().add(AttributeUtils.createAttribute(
                        listColNames
                        .get(0), sLabel));
                anItem.getAttributes().add(AttributeUtils.createAttribute(
                        listColNames.get(1),
                        sTypeLabel));
                anItem.getAttributes().add(AttributeUtils.createAttribute(
                        listColNames.get(2),
                        sValue));
                result.getItems().add(anItem);
            }
            return result;

        } else {
            return result;
        }
    }
}
