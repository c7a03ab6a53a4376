/* Stand-in for the DFS (Documentum Foundation Services) core services: the local object service (see
   client.IObjectService): get reads the objects as data objects (properties, primary content as a local file), update
   writes their properties and primary content and saves them. Sessions come from the service context of the call. */
package com.emc.documentum.fs.services.core;

import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.DataPackage;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.ObjectIdentitySet;
import com.emc.documentum.fs.datamodel.core.OperationOptions;
import com.emc.documentum.fs.services.core.client.IObjectService;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

public class ObjectService implements IObjectService {

    public DataPackage get(ObjectIdentitySet forObjects, OperationOptions options) throws CoreServiceException {
        DataPackage result = new DataPackage();
        IDfSessionManager manager = CoreServices.sessionManager();
        for (ObjectIdentity<?> identity : forObjects.getIdentities()) {
            IDfSession session = CoreServices.session(manager, identity);
            try {
                result.getDataObjects().add(CoreServices.read(CoreServices.object(session, identity), identity, options));
            } catch (DfException e) {
                throw new CoreServiceException("Cannot read " + identity + ": " + e.getMessage(), e);
            } finally {
                manager.release(session);
            }
        }
        return result;
    }

    public DataPackage update(DataPackage dataPackage, OperationOptions options) throws CoreServiceException {
        DataPackage result = new DataPackage();
        IDfSessionManager manager = CoreServices.sessionManager();
        for (DataObject dataObject : dataPackage.getDataObjects()) {
            ObjectIdentity<?> identity = dataObject.getIdentity();
            IDfSession session = CoreServices.session(manager, identity);
            try {
                IDfPersistentObject object = CoreServices.object(session, identity);
                CoreServices.writeProperties(object, dataObject.getProperties());
                if (object instanceof IDfSysObject) {
                    CoreServices.writeContents((IDfSysObject) object, dataObject.getContents());
                }
                object.save();
                result.getDataObjects().add(CoreServices.read(object, identity, options));
            } catch (DfException e) {
                throw new CoreServiceException("Cannot update " + identity + ": " + e.getMessage(), e);
            } finally {
                manager.release(session);
            }
        }
        return result;
    }
}
