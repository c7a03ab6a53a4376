/*
 * Writes a set of submitted properties onto one existing repository object, then runs the D2
 * configuration steps that follow a save. execute reads the request from the profile and opens the
 * profile's transaction. It walks each property and sends it either to an attribute of the object
 * or to a relation type of the same name. Attributes get special handling for system flags,
 * repeating values, dates, owner and content type, and the object is then saved with saveLock. It
 * then seeds a D2 lifecycle start state, applies uniqueness, commits, records audit events and
 * attaches a repository policy, and it either runs naming here or hands it to callCoreMethod,
 * which also starts the core method and relinks the object. The object is fetched again after
 * external methods run, so later steps read what those methods stored.
 */
package com.emc.d2fs.dctm.api.services.properties;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.client.IDfValidator;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.emc.common.dctm.objects.DfAuditDump;
import com.emc.common.dctm.objects.DfPolicyEx;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.D2Options;
import com.emc.d2.api.config.modules.acl.D2AclConfig;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.lifecycle.D2LifecycleConfig;
import com.emc.d2.api.config.modules.lifecycle.ID2LifecycleConfig;
import com.emc.d2.api.config.modules.lifecycle.ID2LifecycleReturn;
import com.emc.d2.api.config.modules.link.D2LinkConfig;
import com.emc.d2.api.config.modules.naming.D2NamingConfig;
import com.emc.d2.api.config.modules.uniqueness.D2UniquenessConfig;
import com.emc.d2.api.config.relation.D2RelationConfig;
import com.emc.d2.api.config.relation.ID2RelationConfig;
import com.emc.d2.api.methods.D2CoreMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2.api.utils.D2VDUtil;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.api.services.D2ServiceProfile;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.d2fs.dctm.api.services.create.D2CreateMatrixProfile;
import com.emc.d2fs.dctm.api.services.lifecycle.D2LifecycleUnauthorizedOperationException;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.properties.Property;
import com.emc.documentum.fs.datamodel.core.properties.PropertySet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.ListUtils;

/**
 * Holds no fields, so each call to execute works only on the profile passed in and on the
 * repository state it reaches through that profile's session.
 */
public class D2SavePropertiesService extends D2AbstractService implements ID2ServiceMethod<D2SavePropertiesProfile> {

    /**
     * Returns null without touching the repository when the profile has no object identity.
     * Otherwise it returns a D2SavePropertiesResult whose naming flag is set only if naming
     * changed the object. Exceptions from repository calls propagate; only a uniqueness failure
     * aborts the transaction here before being rethrown.
     */
    @Override
    public D2ServiceResult execute(D2SavePropertiesProfile serviceProfile) throws Exception {

        // The result is created up front and is returned even when no property changed; only the
        // naming step writes into it.
        D2SavePropertiesResult result = new D2SavePropertiesResult();

        // parameters start
        DataObject dataObject = serviceProfile.getDataObject();
        String lifecycle = serviceProfile.getLifeCycle();
        D2CreateMatrixProfile.CreateMode createMode = serviceProfile.getMode();
        // create and importation are separate flags: CREATE mode sets create, and IMPORT mode or
        // an attachment sets importation. A request in CREATE mode that is also an attachment sets
        // both, and both false means a plain edit of an existing object.
        boolean create = D2CreateMatrixProfile.CreateMode.CREATE.equals(createMode);
        boolean importation = D2CreateMatrixProfile.CreateMode.IMPORT.equals(createMode)
            || serviceProfile.isAttachment();
        String originalFilename = serviceProfile.getOriginalFileName();
        ObjectIdentity<?> objectIdentity = serviceProfile.getObjectIdentity();
        // parameters end
        if (objectIdentity == null) {
            return null;
        }
        // A missing data object yields an empty property set, so the loop does nothing, but the
        // object is still saved and passed through every later configuration step.
        PropertySet properties = (dataObject != null) ? dataObject.getProperties() : new PropertySet();
        IDfSession session = serviceProfile.getSession();
        // The transaction is opened before the object is loaded, so the attribute, relation and
        // start-state changes below share it up to the commit that follows the uniqueness check.
        serviceProfile.beginTransaction();
        Locale locale = DfSessionUtil.getLocale(session);
        ObjectId objectId = (ObjectId) objectIdentity.getValue();
        // The identity value is cast to ObjectId, so an identity of another kind fails here with a
        // ClassCastException.
        IDfSysObject sysObject = (IDfSysObject) session.getObject(new DfId(objectId.getId()));
        // DfAuditDump.add receives the object before any submitted property is applied to it, and
        // only when the object is not being created.
        if (!create) {
            DfAuditDump.add(sysObject);
        }
        // When the profile gives no date format, dates are parsed with the session locale instead.
        // When it does give one, the format is later cast to SimpleDateFormat to read its pattern.
        DateFormat dateFormat = serviceProfile.getDateFormat();
        boolean hasDateFormat = dateFormat != null;

        for (Iterator<Property> it = properties.iterator(); it.hasNext();) {
            Property property = it.next();
            String attrName = property.getName();
            // Names that are attributes of the object's type are written to it, other names are
            // tried as relation types, and names matching neither are ignored without error.
            if (sysObject.hasAttr(attrName)) {
                // Skip attributes of an immutable object unless they ignore immutability
                if (sysObject.isImmutable()) {
                    // On an immutable object, only attributes whose type description has
                    // ignore_immutable set are written, and the rest of the submitted properties
                    // are skipped.
                    IDfTypedObject attrDesc = session.getTypeDescription(sysObject.getTypeName(), attrName, null,
                        null);
                    if (!attrDesc.getBoolean("ignore_immutable")) {
                        continue;
                    }
                }
                // Misc attribute
                if (attrName.startsWith("r_") || attrName.startsWith("i_")) {
                    if (attrName.equals("r_is_virtual_doc")) {
                        // A zero value, or the fallback of 0, turns the object into a plain
                        // document, and any non-zero value turns it into a virtual document.
                        int value = D2DfsUtil.getIntProperty(property, 0);
                        D2VDUtil.convertToVD(sysObject, value != 0);
                    } else {
                        if (attrName.equals("r_frozen_flag")) {
                            boolean state = D2DfsUtil.getBooleanProperty(property);
                            // freeze or unfreeze runs only when the requested state differs from
                            // the current one, so resending the current flag changes nothing.
                            if (state && !sysObject.isFrozen()) {
                                sysObject.freeze(false);
                            } else if (!state && sysObject.isFrozen()) {
                                sysObject.unfreeze(false);
                            }

                        } else if (attrName.equals("r_immutable_flag")) {
                            boolean state = D2DfsUtil.getBooleanProperty(property);
                            // The immutable flag is driven through the same freeze and unfreeze
                            // calls, but it is compared against isImmutable rather than isFrozen.
                            if (state && !sysObject.isImmutable()) {
                                sysObject.freeze(false);

                            } else if (!state && sysObject.isImmutable()) {
                                sysObject.unfreeze(false);
                            }
                        }
                    }
                } else {
                    if (DfTypeUtil.isAttrRepeating(sysObject, attrName)) {
                        String tmpValue = D2DfsUtil.getStringProperty(property, null);
                        List<String> listValues = StringUtil.split(tmpValue, "\u00ac");
                        int dataType = sysObject.getAttrDataType(attrName);
                        // Truncating to the new count drops the surplus old values first. Indexes
                        // below the remaining count are then overwritten in place, and any others
                        // are appended. For example, four old values and two new ones leave two
                        // overwritten values, while one old value and three new ones overwrite
                        // index 0 and append two more.
                        sysObject.truncate(attrName, listValues.size());
                        for (int i = 0; i < listValues.size(); i++) {
                            String strValue = listValues.get(i);
                            // Booleans and times get their own setters, and every other data type
                            // is written through a DfValue built from the string.
                            switch (dataType) {
                                case IDfType.DF_BOOLEAN: {
                                    boolean bool = DfUtil.toBoolean(strValue);
                                    if (i < sysObject.getValueCount(attrName)) {
                                        sysObject.setRepeatingBoolean(attrName, i, bool);
                                    } else {
                                        sysObject.appendBoolean(attrName, bool);
                                    }
                                    break;
                                }
                                case IDfType.DF_TIME: {
                                    IDfTime timeOld = null;
                                    IDfTime time = null;
                                    if (i < sysObject.getValueCount(attrName)) {
                                        timeOld = sysObject.getRepeatingTime(attrName, i);
                                    }
                                    if (hasDateFormat) {
                                        String pattern = ((SimpleDateFormat) dateFormat).toPattern();
                                        // A value containing a colon, paired with a pattern that
                                        // has no space, is taken to carry a time of day the
                                        // pattern lacks. The pattern is therefore extended with
                                        // HH:mm:ss for this one parse, so a pattern dd/MM/yyyy
                                        // becomes dd/MM/yyyy HH:mm:ss.
                                        if (strValue.indexOf(":") != -1 && pattern.indexOf(' ') == -1) {
                                            // Hour is missing
                                            String patternWithTime = pattern + " HH:mm:ss";
                                            DateFormat dateFormatWithTime = new SimpleDateFormat(patternWithTime);
                                            time = new DfTime(strValue, dateFormatWithTime);
                                        } else {
                                            time = new DfTime(strValue, dateFormat);
                                        }
                                    } else {
                                        // Without a profile format, the string is parsed according
                                        // to the session locale.
                                        time = DfUtilEx.getDfTime(strValue, locale);
                                    }
                                    // The new time is stored only if there is no usable old value,
                                    // the new value is null or a null date, or the year, month or
                                    // day differ. A change of time of day alone leaves the stored
                                    // value untouched, so changing 09:00 to 17:00 on the same day
                                    // has no effect.
                                    if (timeOld == null || timeOld.isNullDate() || time == null
                                        || time.isNullDate() || time.getYear() != timeOld.getYear()
                                        || time.getMonth() != timeOld.getMonth()
                                        || time.getDay() != timeOld.getDay()) {
                                        // Year month or day value modification
                                        if (i < sysObject.getValueCount(attrName)) {
                                            sysObject.setRepeatingTime(attrName, i, time);
                                        } else {
                                            sysObject.appendTime(attrName, time);
                                        }
                                    }
                                    // Do not update if just only hour value modification
                                    break;
                                }
                                default:
                                    // In import or attachment mode, the literal [filename] is
                                    // replaced by the uploaded file's original name before it is
                                    // stored.
                                    if (importation && strValue.equals("[filename]")) {
                                        strValue = originalFilename;
                                    }
                                    IDfValue value = new DfValue(strValue);
                                    if (i < sysObject.getValueCount(attrName)) {
                                        sysObject.setRepeatingValue(attrName, i, value);
                                    } else {
                                        sysObject.appendValue(attrName, value);
                                    }
                                    break;
                            }
                        }
                    } else {
                        // Single-valued properties are read with an empty-string fallback, unlike
                        // repeating ones, which fall back to null.
                        String strValue = D2DfsUtil.getStringProperty(property, "");
                        // For object_name in import mode, a [filename] value goes through
                        // setObjectName with the original file name. Other attributes get the same
                        // substitution in the default branch below.
                        if (importation && attrName.equals("object_name") && strValue.equals("[filename]")) {
                            sysObject.setObjectName(originalFilename);
                        } else {
                            // owner_name changes only when a non-empty value differs from the
                            // current owner, so an empty value never clears the owner.
                            if (attrName.equals("owner_name")) {
                                if (strValue.length() != 0 && !sysObject.getOwnerName().equals(strValue)) {
                                    sysObject.setOwnerName(strValue);
                                }
                            } else {
                                switch (sysObject.getAttrDataType(attrName)) {
                                    case IDfType.DF_BOOLEAN: {
                                        boolean bool = DfUtil.toBoolean(strValue);
                                        sysObject.setBoolean(attrName, bool);
                                        break;
                                    }
                                    case IDfType.DF_TIME: {
                                        IDfTime timeOld = sysObject.getTime(attrName);
                                        IDfTime time = null;
                                        if (hasDateFormat) {
                                            String pattern = ((SimpleDateFormat) dateFormat).toPattern();
                                            if (strValue.indexOf(":") != -1 && pattern.indexOf(' ') == -1) {
                                                // Hour is missing
                                                String patternWithTime = pattern + " HH:mm:ss";
                                                DateFormat dateFormatWithTime = new SimpleDateFormat(patternWithTime);
                                                time = new DfTime(strValue, dateFormatWithTime);
                                            } else {
                                                time = new DfTime(strValue, dateFormat);
                                            }

                                        } else {
                                            time = DfUtilEx.getDfTime(strValue, locale);
                                        }
                                        // This uses the same rule as the repeating case: only a
                                        // change of year, month or day, or a missing or null time
                                        // on either side, causes a write.
                                        if (timeOld == null || timeOld.isNullDate() || time == null
                                            || time.isNullDate() || time.getYear() != timeOld.getYear()
                                            || time.getMonth() != timeOld.getMonth()
                                            || time.getDay() != timeOld.getDay()) {
                                            // Year month or day value modification
                                            sysObject.setTime(attrName, time);
                                        }
                                        // Do not update if just only hour value modification
                                        break;
                                    }
                                    default:
                                        if (importation && strValue.equals("[filename]")) {
                                            strValue = originalFilename;
                                        }
                                        // An empty content type is applied only while the object
                                        // has no content, so a blank field cannot erase the format
                                        // of a document that already has content. A non-empty
                                        // value is always applied.
                                        if (attrName.equals("a_content_type")) {
                                            if (!StringUtil.isNullOrEmpty(strValue)
                                                || sysObject.getContentsId().isNull()) {
                                                sysObject.setContentType(strValue);
                                            }
                                        } else {
                                            IDfValue value = new DfValue(strValue);
                                            sysObject.setValue(attrName, value);
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }
            } else if (session.getRelationType(attrName) != null) {
                // Relations
                if (!(create && attrName.equals("D2_COPY_OF"))) {
                    ID2RelationConfig relationConfig = D2RelationConfig.getInstance(session);
                    // get the old relation list
                    List<String> oldRelationList = relationConfig.getListChildIds(attrName,
                        sysObject.getObjectId());

                    // On creation the object is saved here, before any relation is created or
                    // destroyed with it as parent.
                    if (create) {
                        sysObject.saveLock();
                    }

                    if (relationConfig.isMultiple(attrName)) {
                        List<String> listValues = D2DfsUtil.getListProperty(property);
                        // delete relation(s)
                        List<String> destroyedRelationList = ListUtils.removeAll(oldRelationList, listValues);
                        int n = destroyedRelationList.size();
                        for (int j = 0; j < n; j++) {
                            IDfId childId = DfUtil.toId(destroyedRelationList.get(j));
                            IDfSysObject childObject = (IDfSysObject) session.getObject(childId);
                            relationConfig.destroyRelation(attrName, sysObject, childObject);
                        }
                        // create relation(s)
                        List<String> addedRelationList = ListUtils.removeAll(listValues, oldRelationList);
                        List<String> createdRelationList = new ArrayList<String>();
                        n = addedRelationList.size();
                        for (int j = 0; j < n; j++) {
                            String relation = addedRelationList.get(j);
                            IDfId childId = DfUtil.toId(relation);
                            // Duplicates in the submitted list and null ids are skipped, so each
                            // child gets at most one new relation per save.
                            if (!createdRelationList.contains(relation) && !childId.isNull()) {
                                IDfSysObject childObject = (IDfSysObject) session.getObject(childId);
                                relationConfig.createRelation(attrName, sysObject, childObject, null);
                                createdRelationList.add(relation);
                            }
                        }
                    } else {
                        IDfId childId = D2DfsUtil.getIdParameter(property, DfId.DF_NULLID);
                        // For a single-valued relation, a null id means removal, and the old
                        // relation is destroyed only when exactly one exists.
                        if (childId.isNull()) {
                            // delete relation
                            if (oldRelationList.size() == 1) {
                                IDfId oldChildId = DfUtil.toId(oldRelationList.get(0));
                                IDfSysObject oldChildObject = (IDfSysObject) session.getObject(oldChildId);
                                relationConfig.destroyRelation(attrName, sysObject, oldChildObject);
                            }
                        } else {
                            // create relation
                            IDfSysObject childObject = (IDfSysObject) session.getObject(childId);
                            boolean createRelation = true;
                            // When exactly one old child exists and differs from the new one, its
                            // relation is destroyed before the new one is created, and when it is
                            // the same child nothing changes. With no old child, or more than one,
                            // the new relation is simply created.
                            if (oldRelationList.size() == 1) {
                                IDfId oldChildId = DfUtil.toId(oldRelationList.get(0));
                                if (!childId.equals(oldChildId)) {
                                    // Destroy relation
                                    IDfSysObject oldChildObject = (IDfSysObject) session.getObject(oldChildId);
                                    relationConfig.destroyRelation(attrName, sysObject, oldChildObject);
                                } else {
                                    createRelation = false;
                                }
                            }
                            if (createRelation) {
                                relationConfig.createRelation(attrName, sysObject, childObject, null);
                            }
                        }
                    }
                }
            }

        }

        // DFC validation runs over the object only when the D2 options enable it, and it runs
        // before the main save.
        if (D2Options.getInstance(session).isDfcValidator()) {
            IDfValidator validator = sysObject.getValidator();
            validator.validateAll(null, true);
        }
        // This save persists every attribute change from the loop, and it runs even when no
        // property was applied.
        sysObject.saveLock();
        LOG.info("Object ID = {}", sysObject.getString(DfDocbaseConstants.R_OBJECT_ID));

        // Set the D2 lifecycle start state when no docbase policy has this name
        ID2LifecycleConfig d2Lifecycle = null;
        IDfSysObject policy = null;
        // A lifecycle name is first looked up as a repository policy. Only when no policy has that
        // name is a D2 lifecycle configuration used, and its start state is written into its state
        // attribute and saved. A policy that is found is attached later, after the commit.
        if (lifecycle != null) {
            policy = DfPolicyEx.getInstanceByName(session, lifecycle);
            if (policy == null) {
                d2Lifecycle = D2LifecycleConfig.getInstanceByName(session, lifecycle);
                if (d2Lifecycle != null) {
                    String startState = d2Lifecycle.getStartStateName();
                    if (!StringUtil.isNullOrEmpty(startState)) {
                        String attrName = d2Lifecycle.getStateAttribute();
                        LOG.debug("Init lifecycle : {}, attribute name : {}, value : {} ", lifecycle, attrName,
                            startState);
                        sysObject.setString(attrName, startState);
                        sysObject.saveLock();
                    }
                }
            }
        }

        // UNIQUENESS
        try {
            // A uniqueness failure aborts the profile's transaction and is rethrown to the caller.
            // Exceptions of other types are not caught here.
            D2UniquenessConfig.apply(sysObject);
        } catch (DfException e) {
            serviceProfile.abortTransaction();
            throw e;
        }
        // The audit events, policy attachment, naming and core method below all run after this
        // commit.
        serviceProfile.commitTransaction();

        // For importation mode D2_IMPORT
        if (importation) {
            // AUDIT
            D2AuditConfig.apply(sysObject, "d2_import", null, null, null, null, null);
        }
        if (create) {
            // AUDIT
            D2AuditConfig.apply(sysObject, "d2_create", null, null, null, null, null);
        }

        // Add lifecycle
        if (policy != null) {
            // The repository policy is attached only after the transaction is committed, and the
            // object is saved again right after.
            serviceProfile.commitTransaction();
            sysObject.attachPolicy(policy.getObjectId(), null, null);
            sysObject.saveLock();
        }

        // With the core-method flag, naming, linking and the save audit are handed to
        // callCoreMethod; otherwise only naming and the audit run here. In both paths naming
        // treats an import the same as a creation.
        if (serviceProfile.isCallCoreMethod()) {
            callCoreMethod(serviceProfile, sysObject, serviceProfile.getLinkId(), create || importation, result);
        } else {
            // NAMING
            if (D2NamingConfig.apply(sysObject, create || importation)) {
                sysObject.saveLock();
                if (result != null) {
                    result.setNamingApplied(true);
                }
            }
            serviceProfile.commitTransaction();
            // The save audit is recorded for edits and imports but not for creations, which
            // already received d2_create.
            if (!create) {
                // AUDIT
                D2AuditConfig.apply(sysObject, "d2_properties_save", null, null, null, null, null);
            }
        }
        // Actions after lifecycle initialization
        if ((create || importation) && d2Lifecycle != null && d2Lifecycle.getExecuteActionsOnStart()) {
            sysObject.fetch(null);
            ID2LifecycleReturn d2Return = d2Lifecycle.executeActions(sysObject, d2Lifecycle.getStartStateName(),
                "start", null);
            sysObject.fetch(null);
            if (d2Return != null && d2Return.isFailed()) {
                throw new D2LifecycleUnauthorizedOperationException(DfSessionUtil.getLocale(session),
                    d2Return.getError());
            }
        }
        return result;
    }

    /**
     * Call D2 core's method
     * 
     * @param serviceProfile
     *            The class which contains all parameters including datas for operation execution.
     * @param sysObject
     *            The analyzed object every config is applied to.
     * @param linkId
     *            The id of the folder to link in.
     * @param creation
     *            A flag which indicates whether the business operation is this of object creation.
     * @param result
     *            The class which contains datas for operation results.
     * @throws Exception
     */

    public boolean callCoreMethod(D2ServiceProfile serviceProfile, IDfSysObject sysObject, IDfId linkId,
        boolean creation, D2SavePropertiesResult result)
        throws Exception {
        // NAMING
        if (D2NamingConfig.apply(sysObject, creation)) {
            // Naming is applied and saved before the commit and before the core method starts,
            // which is why the core method is later called with naming switched off.
            sysObject.saveLock();
            if (result != null) {
                result.setNamingApplied(true);
            }
        }
        // This method commits the profile's transaction itself, so any earlier uncommitted changes
        // on the same profile become part of that commit.
        serviceProfile.commitTransaction();

        List<String> configNames = new ArrayList<String>();
        // LINK CONFIG
        if (creation) {
            // Link configurations are looked up only on creation; a null or empty result lets the
            // object be linked into linkId below.
            configNames = D2LinkConfig.findValidConfigNames(sysObject);
        }
        // core-method execution
        Map<String, Object> arguments = new HashMap<String, Object>();
        arguments.put("-id", sysObject.getObjectId());
        // Naming already ran above, so the core method is asked not to apply it again.
        arguments.put("-naming", Boolean.FALSE);
        StopWatch stopWatch = new StopWatch(true);
        // The stopwatch only measures the core method call for the debug log.
        D2Method.start(sysObject.getSession(), D2CoreMethod.class, arguments);
        LOG.debug("Call D2CoreMethod {}", stopWatch);

        // Refetching picks up whatever the core method stored, so the folder check and the saves
        // below start from the repository's current state.
        sysObject.fetch(null);

        boolean isLinkToFolder = false;
        // linkId counts as a link target only if it is an object id whose type part is 11 or 12. A
        // null id, a null-valued id or any other type part turns linking off.
        if (linkId != null && !linkId.isNull() && linkId.isObjectId()) {
            int linkIdTypePart = linkId.getTypePart();
            isLinkToFolder = (linkIdTypePart == 12 || linkIdTypePart == 11);
        }
        // Link in the target folder when no link config applies and the object is not already there
        if (creation && (configNames == null || configNames.size() == 0) && isLinkToFolder
            && sysObject.findId(DfDocbaseConstants.I_FOLDER_ID, linkId) < 0) {
            // The object is removed from every folder before being linked into linkId, so it ends
            // up in that single location. This branch is skipped when findId on i_folder_id finds
            // linkId at a non-negative index.
            DfObjectUtil.allUnlink(sysObject);
            sysObject.link(linkId.toString());
            sysObject.saveLock();
            LOG.info("Link in {}\t{}", linkId);

            // SECURITY
            String securityConfig = D2AclConfig.findValidConfigName(sysObject);
            // After the relink, security is applied only when the valid ACL configuration is named
            // FOLDER, and the object is saved only if apply returns true.
            if (securityConfig != null && securityConfig.equals("FOLDER")
                && D2AclConfig.apply(sysObject, securityConfig, false)) {
                sysObject.saveLock();
            }

        }

        // Edits get the d2_properties_save audit here, while creations and imports do not.
        if (!creation) {
            // AUDIT
            D2AuditConfig.apply(sysObject, "d2_properties_save", null, null, null, null, null);
        }
        // The method returns true on every path that completes, so failures show up only as
        // exceptions.
        return true;
    }
}
