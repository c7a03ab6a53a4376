/*
 * Builds the audit-trail detail list for a repository object: getDetailContent asks getDQL for a
 * query, runs it through ContentBuilder with the user's column preferences, and sorts the
 * resulting rows. getDQL chooses which id to audit by object kind and splices an event filter from
 * the object's audit config into the generated query. The two methods share m_colType, which
 * getDQL overwrites, so getDetailContent calls getDQL before getColTypes to read the column type
 * that matches the query.
 */
package com.emc.d2fs.dctm.details;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.audit.ID2AuditConfig;
import com.emc.d2.api.preferences.DqlOrder;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.queries.D2fsDqlManager;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.preference.ColumnPreference;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class Audits.
 */
public class Audits extends AbstractDetail implements ID2Detail {

    /** The Constant LOG. */
    private static final Logger LOG = LoggerFactory.getLogger(Audits.class.getName());

    /** Current column type. */
    private String m_colType;

    /**
     * Initialize variables.
     */
    public Audits() {
        // Default column type, used until getDQL reaches an existing object and sets it from the
        // audit config.
        m_colType = "detail_audits";
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.emc.d2fs.dctm.details.ID2Detail#getDetailContent(com.emc.d2fs.dctm.web.services
     * .D2fsContext, java.lang.String)
     */
    @Override
    public DocItems getDetailContent(D2fsContext d2fsContext, String objectId)
            throws DfException, D2fsException {

        DocItems ditResult = new DocItems();
        ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
        // Passed to ContentBuilder empty, so no row starts out selected.
        Set<String> setSelectedId = new TreeSet<String>();

        // An id that is not an object id yields an empty DocItems with no column preference set.
        if (DfId.isObjectId(objectId)) {
            String pDql = getDQL(d2fsContext, objectId);

            // Get specific audit display settings for extended audits
            IDfPersistentObject object = d2fsContext.getObject(objectId);
            // Worked out again here, separately from getDQL, so the column type also follows the
            // audit config when getDQL returned early.
            boolean isExtendedDisplay = false;
            if (object != null) {
                ID2AuditConfig cfg = D2AuditConfig.findValidConfig(object);
                if (cfg != null) {
                    isExtendedDisplay = cfg.isExtendedDisplay();
                }
            }
            // When not extended, getColTypes returns the value getDQL just stored, which is
            // "detail_audits" whenever getDQL set it.
            String colType = isExtendedDisplay ? "detail_audits_extended" : getColTypes();

            // The same column type drives the column names, the preference sent back to the client
            // and the sort order, keeping the three consistent.
            List<String> listColNames = d2cPreferences.getColNames(colType);
            ContentBuilder cb = new ContentBuilder();
            ditResult.getItems().addAll(cb.getListItem(d2fsContext, pDql, listColNames,
                    setSelectedId, d2cPreferences.isShowVersion(), null, null));

            // Build Column preference wrapper and set to the DocItem
            ColumnPreference columnPreference = new ColumnPreference();
            columnPreference.setColType(colType);
            ditResult.setColumnPreference(columnPreference);

            // Sort
            DoclistComparator.sortDoclist(d2cPreferences, colType, ditResult.getItems());
        }

        // Empty when the id was not an object id.
        return ditResult;
    }

    /**
     * Gets the current column type.
     *
     * @return the column type
     */
    public String getColTypes() {
        // Holds whatever the most recent getDQL call stored on this instance.
        return m_colType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.emc.d2fs.dctm.details.ID2Detail#getDQL(com.emc.d2fs.dctm.web.services.D2fsContext,
     * java.lang.String)
     */
    public String getDQL(D2fsContext d2fsContext, String objectId) throws DfException, D2fsException {
        // Stays null when the id is not an object id, the user lacks the privilege bit, or the
        // object is not found.
        String pDql = null;
        IDfPersistentObject object;
        IDfSysObject document;
        IDfId chronicleId;
        IDfId objectDmId;

        // Get session & objectId from identifier
        IDfSession session = d2fsContext.getSession();
        objectDmId = new DfId(objectId);

        // 0x20: extended privilege to view audit trails
        if (objectDmId.isObjectId()
                && ((session.getUser(null).getUserXPrivileges() & 0x20) != 0)) {
            // Loaded by the parsed id, not through d2fsContext as getDetailContent does.
            object = session.getObject(objectDmId);
            if (object != null) {
                // check if we need to display extended audit versions
                ID2AuditConfig cfg = D2AuditConfig.findValidConfig(object);
                boolean isExtendedDisplay = false;
                if (cfg != null) {
                    isExtendedDisplay = cfg.isExtendedDisplay();
                }
                // Set before any query is built because getDqlOrder below reads this field to pick
                // the sort order.
                m_colType = isExtendedDisplay ? "detail_audits_extended" : "detail_audits";

                D2fsDqlManager fmDqlGenerator = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);

                if (object instanceof IDfSysObject) {
                    // special handling for IDfSysObject
                    // want to retrieve all audit events of all versions of the object
                    // regardless of object_name changes
                    document = (IDfSysObject) object;
                    // Every version of a document shares one chronicle id, so auditing by it
                    // gathers events across all versions.
                    chronicleId = document.getChronicleId();

                    ID2cPreferences prefs = d2fsContext.getPreferences();
                    // The ordering comes from the preferences of the column type chosen above, so
                    // extended and normal views can sort differently.
                    DqlOrder dqlOrder = prefs.getDqlOrder(this.m_colType);
                    pDql = fmDqlGenerator.getDetailAudits(chronicleId, dqlOrder);
                } else if (objectDmId.getTypePart() == 27) {
                    // queue item
                    IDfQueueItem queueItem;
                    IDfId routerId;
                    IDfWorkflow workflow;

                    try {
                        // Loaded again through the session and cast, since only the type part of
                        // the id was checked.
                        queueItem = (IDfQueueItem) session.getObject(objectDmId);
                        routerId = queueItem.getRouterId();

                        // With a router, the audits of the tracked workflow are shown; pDql stays
                        // null when the workflow or its tracker is missing.
                        if (!routerId.isNull()) {
                            workflow = (IDfWorkflow) session.getObject(routerId);
                            if (workflow != null) {
                                ID2cWorkflowTracker tracker = D2cWorkflowTracker
                                        .getTrackerForWorkflow(workflow);
                                if (tracker != null) {
                                    IDfId workflowId = tracker.getObjectId();
                                    ID2cPreferences prefs = d2fsContext.getPreferences();
                                    DqlOrder dqlOrder = prefs.getDqlOrder(this.m_colType);
                                    pDql = fmDqlGenerator.getDetailAudits(workflowId, dqlOrder);
                                }
                            }
                        } else {
                            // Without a router, the queue item's own id is passed to the
                            // workflow-specific audit query.
                            IDfId workitemId = queueItem.getObjectId();
                            ID2cPreferences prefs = d2fsContext.getPreferences();
                            DqlOrder dqlOrder = prefs.getDqlOrder(this.m_colType);
                            pDql = fmDqlGenerator.getDetailAuditsWorkflow(workitemId, dqlOrder);
                        }
                    } catch (DfException e) {
                        // Failures are logged and not rethrown, leaving pDql as set before the
                        // error.
                        LOG.error("{}", e);
                    }
                } else {
                    // default handling for all other object classes
                    ID2cPreferences prefs = d2fsContext.getPreferences();
                    DqlOrder dqlOrder = prefs.getDqlOrder(this.m_colType);
                    pDql = fmDqlGenerator.getDetailAudits(objectDmId, dqlOrder);
                }

                // Stays empty when no audit config applies, so the placeholder is replaced with
                // nothing and the query is unfiltered.
                StringBuffer sb = new StringBuffer();
                if (cfg != null) {
                    sb.append("and (");
                    // For example, with Documentum events shown and displayed events a and b, the
                    // text becomes "and (event_name like 'dm\_%' escape '\' or event_name in
                    // ('a','b'))".
                    if (!cfg.isHiddenDocumentumEvents()) {
                        sb.append(
                                "event_name like 'dm\\_%' escape '\\' or ");
                    }
                    List<String> displayedAudits = cfg.getDisplayedEvents();
                    sb.append("event_name in (");
                    // Event names are quoted as they stand in the config, joined by commas.
                    if (displayedAudits.size() != 0) {
                        for (int i = 0; i < displayedAudits.size(); i++) {
                            if (i != 0) {
                                sb.append(",");
                            }
                            sb.append("'");
                            sb.append(displayedAudits.get(i));
                            sb.append("'");
                        }
                    } else {
                        // An empty list still gives valid syntax, in (''), which matches no named
                        // custom event.
                        sb.append("''");
                    }
                    sb.append(")");
                    sb.append(")");
                }
                // The generated query carries a "$value(filter)" placeholder that the filter text
                // replaces.
                pDql = StringUtil.replaceAll(pDql, "$value(filter)", sb.toString());
            }
        }

        // Callers receive null in the early-exit cases, so they must handle a missing query.
        return pDql;
    }
}
