package com.emc.d2fs.dctm.ui.conditions.d2link;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * this class is used by d2 component to know if the current user can check out the selected object
 */
public class CanCheckOut implements ICondition {

    /**
     * True only for a single sys object that nobody has checked out, the current user included,
     * and whose permit reaches version level; anything else gives false.
     */
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
        boolean result = false;
        IDfPersistentObject persistentObject = context.getFirstObject();
        if ((persistentObject != null) && (persistentObject instanceof IDfSysObject)) {
            IDfSysObject sysObject = (IDfSysObject)persistentObject;
            // permit level 5 is required to check out
            if (!sysObject.isCheckedOut() && sysObject.getPermit() >= IDfACL.DF_PERMIT_VERSION) {
                // Higher permits such as write and delete also pass.
                result = true;
            }
        }
        return result;
    }

}
