/* Stand-in for the DFS (Documentum Foundation Services) core services: the version control service: checks in new
   contents and properties of checked-out objects. Served locally by
   com.emc.documentum.fs.services.core.VersionControlService. */
package com.emc.documentum.fs.services.core.client;

import com.emc.documentum.fs.datamodel.core.DataPackage;
import com.emc.documentum.fs.datamodel.core.OperationOptions;
import com.emc.documentum.fs.datamodel.core.VersionStrategy;
import com.emc.documentum.fs.rt.context.IContextHolder;
import com.emc.documentum.fs.services.core.CoreServiceException;

import java.util.List;

public interface IVersionControlService extends IContextHolder {
    DataPackage checkin(DataPackage dataPackage, VersionStrategy versionStrategy, boolean isRetainLock,
        List<String> symbolicLabels, OperationOptions options) throws CoreServiceException;
}
