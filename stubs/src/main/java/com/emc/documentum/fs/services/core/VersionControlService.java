/* Stand-in for the DFS (Documentum Foundation Services) core services: the local version control service (see
   client.IVersionControlService). checkin writes the properties and primary content of each checked-out object of the
   package; SAME_VERSION saves them into the same version (keeping the lock when asked, else releasing it) and adds the
   symbolic labels. The DFC stand-in keeps one version per save here (no checkin of a new version), so the
   NEXT_MINOR / NEXT_MAJOR strategies are refused with a CoreServiceException. */
package com.emc.documentum.fs.services.core;

import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.DataPackage;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.OperationOptions;
import com.emc.documentum.fs.datamodel.core.VersionStrategy;
import com.emc.documentum.fs.datamodel.core.content.Content;
import com.emc.documentum.fs.services.core.client.IVersionControlService;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

import java.io.File;
import java.util.List;

public class VersionControlService implements IVersionControlService {

    public DataPackage checkin(DataPackage dataPackage, VersionStrategy versionStrategy, boolean isRetainLock,
            List<String> symbolicLabels, OperationOptions options) throws CoreServiceException {
        if (versionStrategy != null && versionStrategy != VersionStrategy.SAME_VERSION) {
            throw new CoreServiceException("Only SAME_VERSION checkins are made here, not " + versionStrategy);
        }
        DataPackage result = new DataPackage();
        IDfSessionManager manager = CoreServices.sessionManager();
        for (DataObject dataObject : dataPackage.getDataObjects()) {
            ObjectIdentity<?> identity = dataObject.getIdentity();
            IDfSession session = CoreServices.session(manager, identity);
            try {
                IDfPersistentObject object = CoreServices.object(session, identity);
                if (!(object instanceof IDfSysObject) || !((IDfSysObject) object).isCheckedOut()) {
                    throw new CoreServiceException("The object " + identity + " is not checked out");
                }
                IDfSysObject sysObject = (IDfSysObject) object;
                CoreServices.writeProperties(sysObject, dataObject.getProperties());
                CoreServices.writeContents(sysObject, dataObject.getContents());
                if (symbolicLabels != null) {
                    for (String label : symbolicLabels) {
                        sysObject.mark(label);
                    }
                }
                if (isRetainLock) {
                    sysObject.saveLock();
                } else {
                    sysObject.save();
                }
                deleteLocalFiles(dataObject.getContents(), options);
                result.getDataObjects().add(CoreServices.read(sysObject, identity, options));
            } catch (DfException e) {
                throw new CoreServiceException("Cannot check in " + identity + ": " + e.getMessage(), e);
            } finally {
                manager.release(session);
            }
        }
        return result;
    }

    /** Deletes the files of the contents once checked in when the checkin profile hints so. */
    private static void deleteLocalFiles(List<Content> contents, OperationOptions options) {
        if (options == null || options.getCheckinProfile() == null
                || !Boolean.TRUE.equals(options.getCheckinProfile().isDeleteLocalFileHint()) || contents == null) {
            return;
        }
        for (Content content : contents) {
            File file = content.getAsFile();
            if (file != null && file.isFile() && !file.delete()) {
                file.deleteOnExit();
            }
        }
    }
}
