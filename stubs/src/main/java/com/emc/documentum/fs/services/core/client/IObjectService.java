/* Stand-in for the DFS (Documentum Foundation Services) core services: the object service: reads repository objects
   (properties, content) and updates them. Served locally by com.emc.documentum.fs.services.core.ObjectService. */
package com.emc.documentum.fs.services.core.client;

import com.emc.documentum.fs.datamodel.core.DataPackage;
import com.emc.documentum.fs.datamodel.core.ObjectIdentitySet;
import com.emc.documentum.fs.datamodel.core.OperationOptions;
import com.emc.documentum.fs.rt.context.IContextHolder;
import com.emc.documentum.fs.services.core.CoreServiceException;

public interface IObjectService extends IContextHolder {
    DataPackage get(ObjectIdentitySet forObjects, OperationOptions options) throws CoreServiceException;

    DataPackage update(DataPackage dataPackage, OperationOptions options) throws CoreServiceException;
}
