package com.emc.d2fs.dctm.api.services.properties;

import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.property.ID2PropertyConfig;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.d2fs.dctm.web.services.D2fsContext;

/**
 * <p>
 * This class is in charge to perform the reading of the xml configurations
 * </p>
 * 
 * 
 */
public class D2PropertyService extends D2AbstractService implements
        ID2ServiceMethod<D2PropertyProfile> {

    /**
     * This is the constructor.
     */
    public D2PropertyService() { }

    /**
     * Read the config xml
     */
    public D2ServiceResult execute(D2PropertyProfile serviceProfile)
            throws Exception {

        // The result
        D2PropertyResult result = new D2PropertyResult();

        // Get the sysobject to read
        IDfSysObject sysObject = (IDfSysObject) serviceProfile
                .getPersistentObject();

        // Retrieve the configuration
        ID2PropertyConfig config = D2PropertyConfig.getInstanceForObject(
                sysObject, D2fsContext.APP_NAME);

        if (config != null) {
            result.setXMLContent(config.getXmlContent());
        }

        return result;
    }
}
