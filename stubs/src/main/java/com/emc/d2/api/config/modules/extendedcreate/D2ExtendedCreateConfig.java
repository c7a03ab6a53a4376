/* Stand-in for the D2 core library: the class DFC serves the d2_extended_create_config objects with; the valid ones
   come from their own switch (d2_documentset_switch named d2_extended_create_config). */
package com.emc.d2.api.config.modules.extendedcreate;

import com.emc.d2.api.config.D2ConfigReader;
import com.emc.d2.api.config.create.D2CreateConfig;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.List;

public class D2ExtendedCreateConfig extends D2CreateConfig implements ID2ExtendedCreateConfig {
    /** The named configuration; C6ObjectNotFoundByNameException if there is none. */
    public static ID2ExtendedCreateConfig getInstanceByName(IDfSession session, String name) throws DfException {
        return D2ConfigReader.getConfig(session, D2_EXTENDED_CREATE_CONFIG, name, ID2ExtendedCreateConfig.class);
    }

    /**
     * The configurations of the mode (null: any) valid for the selected object (null id: none), else for its location
     * (ids from the top: the deepest one that has some), else for the user whatever the location.
     */
    public static List<ID2ExtendedCreateConfig> findValidConfigs(IDfSession session, String mode, IDfId objectId,
            List<?> locationPathIds) throws DfException {
        List<ID2ExtendedCreateConfig> result;
        if (objectId != null && !objectId.isNull()) {
            result = findValid(session, D2_EXTENDED_CREATE_CONFIG, ID2ExtendedCreateConfig.class, mode,
                    session.getObject(objectId), null);
            if (!result.isEmpty()) {
                return result;
            }
        }
        result = findValid(session, D2_EXTENDED_CREATE_CONFIG, ID2ExtendedCreateConfig.class, mode, locationPathIds);
        if (result.isEmpty() && (objectId == null || objectId.isNull())
                && (locationPathIds == null || locationPathIds.isEmpty())) {
            result = findValid(session, D2_EXTENDED_CREATE_CONFIG, ID2ExtendedCreateConfig.class, mode, null, null);
        }
        return result;
    }
}
