package com.emc.d2fs.dctm.ui.conditions.d2link;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * this class is used by d2 component to know if the object selected has a d2_link associated with
 */
public final class HasLink implements ICondition {

    /*
     * (non-Javadoc)
     * 
     * @see com.emc.d2fs.dctm.ui.conditions.ICondition#isValid(com.emc.d2fs.dctm.web.services.D2fsContext, java.util.Map)
     */
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
        boolean result = false;
        IDfSysObject sysObject = (IDfSysObject)context.getFirstObject();
        IDfSession session = context.getSession();
        String qualification = "d2_link" + " where " + "src_doc_chron_id='" + sysObject.getChronicleId() + "'";
        IDfPersistentObject d2Link = null;
        d2Link = session.getObjectByQualification(qualification);
        if (d2Link != null) {
            result = true;
        }
        return result;
    }
}
