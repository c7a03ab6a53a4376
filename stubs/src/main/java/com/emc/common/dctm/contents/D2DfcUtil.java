/*
 * Stand-in for the C6 common library: content operations through DFC. checkin() checks the new content of a sysobject
 * checked out by the session user in, with a DFC checkin operation.
 */
package com.emc.common.dctm.contents;

import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.api.services.checkin.D2CheckinProfile;
import com.seldevia.com.DfClientX;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.operations.IDfCheckinNode;
import com.seldevia.operations.IDfCheckinOperation;
import com.seldevia.operations.IDfOperationError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class D2DfcUtil {

    private D2DfcUtil() {
    }

    /**
     * Checks the file in as the new content (in the content type given, else the object's) of the object, as the
     * version asked (not set: next minor), with the log entry; returns the id of the new version (the object itself
     * for the same version). Labels: CURRENT when makeCurrent, plus the symbolic labels of the object when
     * keepSymbolicLabel (not the "_X_" markers; the checkin operation makes the version CURRENT when no label is given
     * at all). The new version stays checked out by the user when retainLock. The file is deleted afterwards when
     * deleteLocalFile. The network location and the asynchronous write do not apply: contents are written straight to
     * the docbase's store.
     */
    public static IDfId checkin(IDfSysObject sysObject, File file, String contentType, String logEntry,
            D2CheckinProfile.CheckinVersion checkinVersion, boolean retainLock, boolean keepSymbolicLabel,
            boolean makeCurrent, String location, boolean asynchronous, boolean deleteLocalFile) throws DfException {
        List<String> labels = new ArrayList<String>();
        if (makeCurrent) {
            labels.add("CURRENT");
        }
        if (keepSymbolicLabel) {
            for (String label : DfObjectUtil.getSymbolicVersionLabels(sysObject)) {
                if (!labels.contains(label) && !label.equals("CURRENT") && !label.startsWith("_")) {
                    labels.add(label);
                }
            }
        }
        IDfCheckinOperation operation = new DfClientX().getCheckinOperation();
        IDfCheckinNode node = (IDfCheckinNode) operation.add(sysObject);
        if (logEntry != null) {
            node.getObject().setLogEntry(logEntry);
        }
        if (file != null) {
            node.setFilePath(file.getPath());
        }
        node.setFormat(StringUtil.isNullOrEmpty(contentType) ? sysObject.getContentType() : contentType);
        node.setKeepLocalFile(!deleteLocalFile);
        if (checkinVersion != null && checkinVersion.getIntValue() >= 0) {
            node.setCheckinVersion(checkinVersion.getIntValue());
        }
        if (!labels.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String label : labels) {
                sb.append(sb.length() == 0 ? "" : ",").append(label);
            }
            node.setVersionLabels(sb.toString());
        }
        if (!operation.execute()) {
            IDfList errors = operation.getErrors();
            if (errors.getCount() > 0) {
                IDfOperationError error = (IDfOperationError) errors.get(0);
                throw error.getException() != null ? error.getException() : new DfException(error.getMessage());
            }
            throw new DfException("The checkin of " + sysObject.getObjectId() + " failed");
        }
        IDfSysObject newVersion = node.getNewObject();
        if (retainLock && !newVersion.isCheckedOut()) {
            newVersion.checkout();
        }
        return newVersion.getObjectId();
    }
}
