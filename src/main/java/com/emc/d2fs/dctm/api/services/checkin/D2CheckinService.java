package com.emc.d2fs.dctm.api.services.checkin;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.IDfList;
import com.seldevia.operations.IDfCheckinNode;
import com.seldevia.operations.IDfCheckinOperation;
import com.seldevia.operations.IDfOperationError;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.pdfrender.D2PdfRenderConfig;
import com.emc.d2.api.config.modules.vdtemplate.D2VDTemplateConfig;
import com.emc.d2.api.utils.D2ExceptionUtil;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.d2fs.dctm.api.services.checkin.D2CheckinProfile.CheckinVersion;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import java.util.Locale;

/**
 * Checkin service of the D2 API (run by D2Service for a D2CheckinProfile): checks in the object the user has checked
 * out, with the content it holds now (set while checked out), as the version the profile asks (same, minor, major,
 * branch), with the log entry, CURRENT when asked, its symbolic labels when kept, and the lock kept when asked.
 * The first checkin of a new document (label _NEW_) stays on its version when the user may write it, and loses the
 * label. Audits d2_checkin and queues the PDF renditions when asked.
 */
public class D2CheckinService extends D2AbstractService implements ID2ServiceMethod<D2CheckinProfile>
{
    private static final String NEW_LABEL = "_NEW_";

    public D2ServiceResult execute(D2CheckinProfile profile) throws Exception
    {
        IDfSession session = profile.getSession();
        IDfPersistentObject object = profile.getPersistentObject();
        if (!(object instanceof IDfSysObject))
        {
            throw new IllegalArgumentException("Checkin: " + profile.getObjectIdentity() + " is not a document");
        }
        IDfSysObject sysObject = (IDfSysObject) object;
        Locale locale = DfSessionUtil.getLocale(session);

        if (!sysObject.isCheckedOut())
        {
            throw new D2CheckinDocNotCheckedOutException(locale, sysObject.getObjectName());
        }
        if (!sysObject.isCheckedOutBy(null))
        {
            throw new D2CheckinDocCheckedOutByOtherException(locale, sysObject.getObjectName(), session.getLoginUserName());
        }
        if (D2VDTemplateConfig.isUnderConstruction(sysObject))
        {
            D2ExceptionUtil.throwD2FailureServiceException(locale, "vdUnderConstruction", null);
        }

        CheckinVersion version = profile.getCheckinVersion();
        if (version == null || version == CheckinVersion.VERSION_NOT_SET)
        {
            version = CheckinVersion.SAME_VERSION;
        }
        int permit = sysObject.getPermit();
        boolean isFirstCheckin = sysObject.findString(DfDocbaseConstants.R_VERSION_LABEL, NEW_LABEL) != -1;
        if (isFirstCheckin && permit >= IDfACL.DF_PERMIT_WRITE)
        {
            version = CheckinVersion.SAME_VERSION;
        }
        if ((version == CheckinVersion.SAME_VERSION && permit < IDfACL.DF_PERMIT_WRITE) || permit < IDfACL.DF_PERMIT_VERSION)
        {
            D2ExceptionUtil.throwD2WarningServiceException(locale, "insufficientPermit", null);
        }

        String logEntry = profile.getLogEntry();
        if (profile.getKeepLogEntry() && StringUtil.isNullOrEmpty(logEntry))
        {
            logEntry = sysObject.getLogEntry();
        }

        // Labels of the new version: CURRENT when asked, and the symbolic labels of this one when kept
        StringBuilder labels = new StringBuilder();
        if (profile.getMakeCurrent())
        {
            labels.append(DfDocbaseConstants.CURRENT);
        }
        if (profile.getKeepSymbolicLabel())
        {
            // label 0 is the version number; D2 markers start with '_'
            for (int i = 1; i < sysObject.getVersionLabelCount(); i++)
            {
                String label = sysObject.getVersionLabel(i);
                if (!label.equals(DfDocbaseConstants.CURRENT) && !label.startsWith("_"))
                {
                    labels.append(labels.length() == 0 ? "" : ",").append(label);
                }
            }
        }

        // The new version keeps the content the object holds now (set while checked out)
        IDfClientX clientX = new DfClientX();
        IDfCheckinOperation operation = clientX.getCheckinOperation();
        IDfCheckinNode checkinNode = (IDfCheckinNode) operation.add(sysObject);
        if (isFirstCheckin)
        {
            checkinNode.getObject().unmark(NEW_LABEL);
        }
        if (logEntry != null)
        {
            checkinNode.getObject().setLogEntry(logEntry);
        }
        checkinNode.setCheckinVersion(version.getIntValue());
        if (labels.length() != 0)
        {
            checkinNode.setVersionLabels(labels.toString());
        }
        if (!operation.execute())
        {
            IDfList errors = operation.getErrors();
            StringBuilder message = new StringBuilder();
            for (int i = 0; i < errors.getCount(); i++)
            {
                IDfOperationError error = (IDfOperationError) errors.get(i);
                message.append(message.length() == 0 ? "" : "; ").append(error.getErrorCode()).append(':')
                        .append(error.getMessage());
            }
            throw new Exception("Checkin of " + sysObject.getObjectName() + " failed: " + message);
        }
        IDfSysObject newObject = checkinNode.getNewObject();

        if (profile.getRetainLock() && !newObject.isCheckedOut())
        {
            newObject.checkout();
        }

        D2AuditConfig.apply(newObject, "d2_checkin", logEntry, null, null, null, null);

        if (profile.getQueueRendition())
        {
            D2PdfRenderConfig.apply(newObject);
        }

        LOG.info("{} checked in as {} ({})", sysObject.getObjectId(), newObject.getObjectId(), version);

        D2CheckinResult result = new D2CheckinResult();
        result.setNewObjectId(new ObjectId(newObject.getObjectId().getId()));
        return result;
    }
}
