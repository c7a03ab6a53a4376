/*
 * Deletes or unlinks repository objects and reports which ids are affected. destroyAll joins its
 * ids into one string and hands off to destroy. destroy loads the request attributes into the
 * context, then passes each object the context resolves to destroyObject. destroyObject branches
 * on the object's interface. Sys objects are either unlinked from a parent folder or removed
 * through a delete operation. Queue items are dequeued, groups and users are destroyed only for
 * admins or super users, and delegations are destroyed directly. A Progress monitor is attached to
 * each delete operation. It writes d2_destroy and d2_destroy_failed audits per node and gathers
 * error text, which destroyObject turns into an exception after execute returns.
 */
package com.emc.d2fs.dctm.web.services.destroy;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfGroup;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.client.IDfVirtualDocument;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.seldevia.operations.IDfDeleteNode;
import com.seldevia.operations.IDfDeleteOperation;
import com.seldevia.operations.IDfOperation;
import com.seldevia.operations.IDfOperationError;
import com.seldevia.operations.IDfOperationMonitor;
import com.seldevia.operations.IDfOperationNode;
import com.seldevia.operations.IDfOperationStep;
import com.emc.common.dctm.utils.DfExceptionUtil;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.workflows.ID2cDelegation;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.utils.DfAclUtils;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDestroyService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.destroyresult.Destroyresult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class D2DestroyService extends D2fsAbstractService implements IDestroyService {

    protected static final Logger LOG = LoggerFactory.getLogger(D2DestroyService.class.getName());

    /**
     * Parameter name for version.
     */
    public static final String PARAM_VERSION = "version";

    /**
     * Parameter name for delete virtual descendants.
     */
    public static final String PARAM_VIRTUAL_DESCENDANTS = "virtualDescendants";

    /**
     * Parameter name for parentID.
     */
    public static final String PARAM_PARENT_ID = "parentId";

    /**
     * Version value that unlinks the object from its parent folder instead of destroying it.
     */
    public static final int UNLINK_SYSOBJECT = 3;

    /**
     * Version value that also deletes sub-folders recursively.
     */
    public static final int DEEP_FOLDERS = 5;

    /** {@inheritDoc} */
    @Override
    @InjectSession
    public Destroyresult destroyAll(final Context context, final List<String> idsList, final List<com.emc.d2fs.models.attribute.Attribute> attributes) throws D2FailureException, Exception {

        // Joins the ids with a fixed separator character into the one string that destroy stores
        // as its single id parameter before reading the context's object count.
        final String ids = ArrayUtil.join(idsList, "\u00ac");
        // destroy casts its context to D2fsContext, so the incoming model context goes through
        // revertToContext first.
        return destroy(D2fsContext.revertToContext(context), ids, attributes);
    }

    /** {@inheritDoc} */
    @Override
    @InjectSession
    public Destroyresult destroy(final Context context, final String id, final List<com.emc.d2fs.models.attribute.Attribute> attributes) throws D2FailureException, Exception {

        // Each loop pass overwrites this, so the returned value describes only the last object
        // processed. It stays null when the context resolves no objects.
        Destroyresult result = null;

        LOG.info(" ==- destroy - Start Service implementation -== ");
        final StopWatch sw = new StopWatch(true);

        final D2fsContext ctx = (D2fsContext) context;

        // Sets the parameters.
        ctx.setParameterParser(attributes);
        // The request attributes are loaded into the parser first, and the explicit id is added to
        // that same parser afterwards. A null id leaves only what the attributes supplied.
        if (id != null)
            ctx.getParameterParser().setParameter("id", id);
        final ParameterParser parameters = ctx.getParameterParser();

        LOG.info(" - " + ctx.getObjectCount() + " objects will be destroyed.");
        // i is declared outside the loop so the catch block knows which object failed.
        int i = 0;
        try {
            for (; i < ctx.getObjectCount(); i++) {
                final IDfPersistentObject object = ctx.getObject(i);

                result = destroyObject(object, ctx, parameters);

            }
        } catch (final Exception e) {
            LOG.warn(e.getMessage());

            // Any failure stops the loop. The returned result then reports not destroyed, with the
            // exception message, in place of any earlier success.
            result = new Destroyresult();
            result.setIsDestroyed(false);
            result.setError(e.getMessage());
            final List<String> resultIds = result.getIds();
            // Starts at i + 1, so the failed object and the objects handled before it are left
            // out. Example: with 4 objects and a failure at index 1, the ids at indexes 2 and 3
            // are returned.
            for (i = i + 1; i < ctx.getObjectCount(); i++) {
                final IDfId resultId = ctx.getId(i);
                resultIds.add(resultId.getId());
            }
        }

        LOG.info(" ==- destroy - End Service implementation in {} -== ", sw);
        return result;
    }

    /**
     * @param parameterParser
     * @return the version deletion value, 0 when no version parameter is given
     */
    private int getVersionParameter(final ParameterParser parameterParser) {
        final List<Attribute> parameters = parameterParser.getParameters();
        String value = null;
        // Only attributes named version are considered. The loop stops at the first non-empty
        // value, so later ones are ignored, while an empty value lets the search continue.
        for (final Attribute attribute : parameters) {
            if (!PARAM_VERSION.equals(attribute.getName()))
                continue;
            value = attribute.getValue();
            if (StringUtil.isNullOrEmpty(value) == false)
                break;

        }

        // With no version attribute the result is 0. A non-numeric value makes Integer.valueOf
        // throw NumberFormatException, which destroy's catch turns into a failed result.
        return value == null ? 0 : Integer.valueOf(value);
    }

    /**
     * @param object
     * @param ctx
     * @param parameters
     * @return the result of the destruction
     */
    private Destroyresult destroyObject(final IDfPersistentObject object, final D2fsContext ctx, final ParameterParser parameters) throws D2FailureException, Exception {

        // Timer used only by the trace lines around fetching and filling the delete operation.
        final StopWatch sw = new StopWatch(true);

        // A fresh result for each object. Its ids are filled only for sys objects, and isDestroyed
        // is set to true for every branch that returns normally, including an object that matches
        // none of the checked types.
        Destroyresult result = new Destroyresult();

        // Checks what kind of object is that for further process.
        if (object instanceof IDfSysObject) {
            LOG.info(" - Object is a SysObject");
            final IDfSysObject sysObject = (IDfSysObject) object;

            // Version
            final int version = getVersionParameter(parameters);

            // Read before the object is unlinked or deleted, while it is still loaded.
            final IDfId chronicleId = sysObject.getChronicleId();

            // Unlinking only changes folder links, so write permission is enough. Every other
            // version value removes objects and needs delete permission.
            if (version == UNLINK_SYSOBJECT) {
                // {ACL} Need to have Write permission on object.
                DfAclUtils.checkPermit(ctx, sysObject, IDfACL.DF_PERMIT_WRITE);
            } else {
                // {ACL} Need to have Delete permission on object.
                DfAclUtils.checkPermit(ctx, sysObject, IDfACL.DF_PERMIT_DELETE);
            }

            if (version == UNLINK_SYSOBJECT) {
                final IDfSession session = ctx.getSession();

                // Retrieve the content folder.
                final String parentID = parameters.getStringParameter(PARAM_PARENT_ID);
                // parentId must name a folder: any other object fails this cast. Only the folder's
                // first path (index 0) is unlinked, and save persists the change.
                final IDfFolder contentFolder = (IDfFolder) session.getObject(new DfId(parentID));
                sysObject.unlink(contentFolder.getFolderPath(0));

                sysObject.save();

            } else {
                // First things first, get the delete virtual descendants.
                final boolean deleteVDs = parameters.getBooleanParameter(PARAM_VIRTUAL_DESCENDANTS, false);

                // Only version 5 turns on recursive sub-folder deletion. The same integer is also
                // handed on unchanged as the version deletion policy below.
                final boolean deleteDeepFolders = version == DEEP_FOLDERS ? true : false;

                // Get a DeleteOperation.
                final IDfClientX clientx = new DfClientX();

                LOG.trace(" - Before getDeleteOperation :  {} ", sw);
                final IDfDeleteOperation deleteOperation = clientx.getDeleteOperation();
                LOG.trace(" - After getDeleteOperation :  {} ", sw);

                // Progress Monitor
                final Progress progress = new Progress(ctx, (version == 2));
                deleteOperation.setOperationMonitor(progress);

                // Set the version.
                deleteOperation.setVersionDeletionPolicy(version);

                // Identifies the type of operation depending of the type of the object:
                // folder (typePart = 11), cabinet (typePart = 12), other objects.
                final int typePart = sysObject.getObjectId().getTypePart();

                // typePart == 11) folder
                // typePart == 12) cabinet
                if ((typePart == 12) || (typePart == 11)) {

                    // True (1) to enable deleting referenced and linked objects in folders.
                    deleteOperation.enablePopulateWithReferences(true);

                    // True (1) to enable for deep delete.
                    deleteOperation.enableDeepDeleteVirtualDocumentsInFolders(deleteVDs);

                    // True (1) to enable deleting sub-folders recursively.
                    deleteOperation.setDeepFolders(deleteDeepFolders);

                    LOG.trace(" - Before the add  :  {} ", sw);

                    // Add cabinet or folder to the delete operation.
                    deleteOperation.add(sysObject);

                    LOG.trace(" - After the add  :  {} ", sw);

                } else {
                    // If the object being deleted is a reference.
                    if (sysObject.isReference() == true)
                        deleteOperation.enablePopulateWithReferences(true);

                    // If the object is a virtual Document.
                    if (sysObject.isVirtualDocument() && deleteVDs) {
                        // When virtual descendants are requested, the virtual document taken at
                        // the CURRENT label is added in place of the plain object.
                        final IDfVirtualDocument vdm = sysObject.asVirtualDocument(DfDocbaseConstants.CURRENT, false);
                        deleteOperation.add(vdm);
                    } else
                        deleteOperation.add(sysObject);
                }

                // Execute.
                deleteOperation.execute();

                // Errors during execute do not throw here, because Progress only collects their
                // text. A non-empty message becomes a D2FailureException, which skips both the id
                // collection and the destroyed flag.
                final String errorMessage = progress.getErrorMessage();
                if (errorMessage.length() != 0)
                    throw new D2FailureException("Error", errorMessage);

            }
            // Collects the ids of all versions of the chronicle.
            result.getIds().clear();
            // Filled with whatever ids the chronicle query returns once the operation has run.
            // After an unlink nothing was removed, so every version is listed.
            result.getIds().addAll(getAllVersionIds(ctx, chronicleId));
        }

        else

        // Or a Queue Item ?
        if (object instanceof IDfQueueItem) {
            LOG.info(" - Object is a Queue Item");
            // Queue items are dequeued by id rather than destroyed.
            ctx.getSession().dequeue(object.getObjectId());
        }

        else
        // Or a Group ?
        if (object instanceof IDfGroup || object instanceof IDfUser) {
            LOG.info(" - Object is a Group or a User.");
            // Do we have the rights to delete a ( Group || User) object?
            // Check if we are Admin or Super User to delete a group.
            final IDfSession session = ctx.getSession();
            // Rights come from the user returned for a null name. Either system admin or super
            // user may destroy, and anyone else gets the insufficientRights failure.
            final IDfUser user = session.getUser(null);
            final boolean isSystemAdmin = user.isSystemAdmin();
            final boolean isSuperUser = user.isSuperUser();

            if (isSystemAdmin || isSuperUser)
                object.destroy();
            else
                D2fsExceptionManager.throwD2FailureException(ctx, "insufficientRights", null);
        }

        else
        // Or a Delegation ?
        if (object instanceof ID2cDelegation) {
            // Delegations are destroyed without any permission check in this method.
            LOG.info(" - Object is a  Delegation.");
            // Type is D2C_DELEGATION.
            object.destroy();
        }

        result.setIsDestroyed(true);

        return result;
    }

    /**
     * This class allows to monitor the progression of the delete.
     */
    public final class Progress implements IDfOperationMonitor {
        /**
         * Context of the operation.
         */
        private final D2fsContext m_context;

        /**
         * Session fetched once and shared by every audit query the monitor runs.
         */
        private final IDfSession  m_session;

        private final boolean     m_allVersion;

        /**
         * Audit
         */
        private final Map         m_audits        = new HashMap();

        /**
         * Audit
         */
        private final List        m_audits_failed = new ArrayList();

        /**
         * chronicle Ids.
         */
        private final Map         m_chronicleIds  = new HashMap();

        /**
         * Errors
         */
        private final StringBuilder m_errors          = new StringBuilder();

        public Progress(final D2fsContext ctx, final boolean allVersions) throws D2fsException {
            m_context = ctx;
            try {
                // A DfException here is wrapped in D2fsException, so no monitor is built without a
                // session.
                m_session = ctx.getSession();
            } catch (final DfException e) {
                throw new D2fsException(e);
            }

            m_allVersion = allVersions;
        }

        /*
         * (non-Javadoc)
         * @see com.seldevia.operations.IDfOperationMonitor#progressReport(com.seldevia.operations.
         * IDfOperation, int, com.seldevia.operations.IDfOperationStep, int,
         * com.seldevia.operations.IDfOperationNode)
         */
        @Override
        public int progressReport(final IDfOperation operation, final int percentOperation, final IDfOperationStep operationStep, final int percentOperationStep, final IDfOperationNode operationNode) throws DfException {
            // The cast assumes every node comes from a delete operation.
            final IDfDeleteNode dn = (IDfDeleteNode) operationNode;

            if (LOG.isDebugEnabled()) {
                final StringBuilder message = new StringBuilder();
                message.append(percentOperation);
                message.append("% - ");
                message.append(percentOperationStep);
                message.append("% - ");
                message.append(operationStep.getName());
                message.append(" - ");
                message.append(operationStep.getClass());
                message.append(" - ");
                message.append(dn.getObjectId());
                LOG.debug(message.toString());
            }

            // Audits the objects, and all their versions if required, before their deletion.
            final String baseClassName = ClassUtil.getBaseClassName(operationStep.getClass());

            // The pre-delete step is recognised either by its class's base name or by its step
            // name. Only that step writes audits; every other step only logs.
            if (baseClassName.equals("DfPreDelete") || operationStep.getName().equals("delete_pre_processing")) {

                final IDfSysObject sysObject = dn.getObject();
                if (m_allVersion) {

                    final int typePart = sysObject.getObjectId().getTypePart();

                    // typePart == 11) folder
                    // typePart == 12) cabinet
                    if ((typePart != 12) && (typePart != 11)) {
                        m_chronicleIds.put(sysObject.getObjectId(), sysObject.getChronicleId());

                        // Extract all lines of the chronicleid.
                        final StringBuilder dql = new StringBuilder(128);
                        dql.append("select r_object_id from dm_sysobject(all) where i_chronicle_id = '");
                        dql.append(sysObject.getChronicleId());
                        // Versions come back in descending object id order. Each one not already
                        // marked failed gets a d2_destroy audit. Example: a chronicle with three
                        // versions, one of them failed, produces two audits.
                        dql.append("' order by r_object_id desc");

                        final IDfQuery query = new DfQuery();
                        IDfCollection col = null;

                        try {
                            query.setDQL(dql.toString());

                            col = query.execute(m_session, IDfQuery.DF_EXEC_QUERY);

                            while (col.next()) {
                                final IDfId objectId = col.getId(DfDocbaseConstants.R_OBJECT_ID);
                                if (m_audits_failed.contains(objectId) == false) {
                                    final IDfSysObject tmpSysObject = (IDfSysObject) m_session.getObject(objectId);
                                    final IDfPersistentObject audit = D2AuditConfig.apply(tmpSysObject, "d2_destroy", null, null, null, null, null);
                                    m_audits.put(objectId, audit);
                                }
                            }
                        } finally {
                            // Closed in finally so the collection is released even when an audit
                            // throws.
                            if (col != null)
                                col.close();
                        }
                    }
                }

                else if (m_audits_failed.contains(dn.getObjectId()) == false) {
                    final IDfPersistentObject audit = D2AuditConfig.apply(sysObject, "d2_destroy", null, null, null, null, null);
                    m_audits.put(dn.getObjectId(), audit);
                }

            }

            // The same value 1 is returned for every report, whatever the step.
            return 1;
        }

        /*
         * (non-Javadoc)
         * @see
         * com.seldevia.operations.IDfOperationMonitor#reportError(com.seldevia.operations.IDfOperationError
         * )
         */
        @Override
        public int reportError(final IDfOperationError operationError) throws DfException {
            final IDfDeleteNode dn = (IDfDeleteNode) operationError.getNode();

            // The text comes from the attached exception when there is one, otherwise from the
            // error's own message. Successive errors are separated by a blank line.
            String sMessageError = "";
            if (operationError.getException() != null) {
                LOG.error("{}", operationError.getException());
                if (m_errors.length() != 0) {
                    m_errors.append("\r\n\r\n");
                }
                sMessageError = DfExceptionUtil.getMessage(operationError.getException());
            } else {
                if (m_errors.length() != 0) {
                    m_errors.append("\r\n\r\n");
                }
                sMessageError = operationError.getMessage();
            }

            m_errors.append(sMessageError);

            // In all-versions mode, the failure is audited on every version of the node's
            // chronicle.
            if (m_allVersion) {
                IDfId chronicleId = null;
                final StringBuilder dql = new StringBuilder(128);
                if (m_chronicleIds.size() != 0) {
                    // When progressReport recorded chronicles, the chronicle is looked up by node
                    // id, and a node missing from the map yields null and no audit. With an empty
                    // map, a subquery finds the chronicle from the node's own object id.
                    chronicleId = (IDfId) m_chronicleIds.get(dn.getObjectId());

                    // Extract all lines of the chronicleid.
                    dql.append("select r_object_id from dm_sysobject(all) where i_chronicle_id = '");
                    dql.append(chronicleId);
                    dql.append("' order by r_object_id desc");
                } else {
                    chronicleId = dn.getObjectId();
                    dql.append("select r_object_id from dm_sysobject(all) where i_chronicle_id in (select i_chronicle_id from dm_sysobject (all) where r_object_id='");
                    dql.append(chronicleId);
                    dql.append("') order by r_object_id desc");
                }

                if (chronicleId != null) {
                    final IDfQuery query = new DfQuery();
                    IDfCollection col = null;

                    try {
                        query.setDQL(dql.toString());

                        col = query.execute(m_session, IDfQuery.DF_EXEC_QUERY);

                        while (col.next()) {
                            final IDfId objectId = col.getId(DfDocbaseConstants.R_OBJECT_ID);

                            // Audit
                            D2AuditConfig.apply(m_session.getObject(objectId), "d2_destroy_failed", sMessageError, "", "", "", "");

                            // Marking the id failed stops any later pre-delete audit for it.
                            m_audits_failed.add(objectId);

                        }

                    } finally {
                        if (col != null)
                            col.close();
                    }

                }
            }

            else {
                // Single-version mode records the failure on the node alone.
                D2AuditConfig.apply(m_session.getObject(dn.getObjectId()), "d2_destroy_failed", sMessageError, "", "", "", "");
                m_audits_failed.add(dn.getObjectId());

            }

            return 1;
        }

        /*
         * (non-Javadoc)
         * @see
         * com.seldevia.operations.IDfOperationMonitor#getYesNoAnswer(com.seldevia.operations.IDfOperationError
         * )
         */
        @Override
        public int getYesNoAnswer(final IDfOperationError operationError) throws DfException {
            // Every question gets the same answer 1, without examining the error.
            return 1;
        }

        /**
         * @return the message error of the delete. If the size is different 0, then
         * ErrorMessage is filled and the dialog is displayed.
         */
        public String getErrorMessage() {
            // An empty string means no error was reported. destroyObject checks its length after
            // execute.
            return m_errors.toString();
        }
    } // Progress

    /** {@inheritDoc} */
    @Override
    @InjectSession
    public boolean isDialogRequired(final Context context, final String id) throws D2fsException, DfException {
        LOG.debug(" ==- isDialogRequired - Start Service implementation -== ");
        final StopWatch sw = new StopWatch(true);
        boolean result = true;

        // Queue items (id prefix 1b), tasks, queues and comments need no dialog.
        if (id.indexOf("1b") == 0)
            result = false;

        else {
            final D2fsContext ctx = (D2fsContext) context;
            final IDfSession session = ctx.getSession();
            final IDfPersistentObject po = session.getObject(new DfId(id));
            // Other ids are loaded and their type name compared. Any type other than the three
            // listed keeps the dialog.
            final String objType = po.getString("r_object_type");

            if (objType.equals("dm_task") == true || objType.equals("dm_queue") == true || objType.equals("dmc_comment") == true)
                result = false;
        }

        LOG.debug(" ==- isDialogRequired - End Service implemen*tation in {} -== ", sw);
        return result;
    }

    /**
     * @param ctx
     * @param chronicleId
     * @return the ids of all versions of the chronicle
     * @throws DfException
     * @throws D2fsException
     */
    public List<String> getAllVersionIds(final D2fsContext ctx, final IDfId chronicleId) throws DfException, D2fsException {
        // Collects, as strings, every object id that shares the chronicle, in descending object id
        // order. The list is empty when the query returns nothing.
        final List<String> result = new ArrayList<String>();
        final IDfSession session = ctx.getSession();
        // Extract all lines of the chronicleid.
        final StringBuilder dql = new StringBuilder(128);
        dql.append("select r_object_id from dm_sysobject(all) where i_chronicle_id = '");
        dql.append(chronicleId);
        dql.append("' order by r_object_id desc");

        final IDfQuery query = new DfQuery();
        IDfCollection col = null;
        try {
            query.setDQL(dql.toString());

            col = query.execute(session, IDfQuery.DF_EXEC_QUERY);

            while (col.next()) {
                final IDfId objectId = col.getId(DfDocbaseConstants.R_OBJECT_ID);
                result.add(objectId.getId());
            }
        } finally {
            // Closed in finally so the collection is released even when reading a row fails.
            if (col != null)
                col.close();
        }

        return result;
    }

}
