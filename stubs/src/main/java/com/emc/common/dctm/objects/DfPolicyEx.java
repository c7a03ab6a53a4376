/* Stand-in for the C6 common library: finds a docbase lifecycle (dm_policy object) by its name. */
package com.emc.common.dctm.objects;

import com.emc.common.java.utils.StringUtil;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

public final class DfPolicyEx {

    public static final String DM_POLICY = "dm_policy";

    private DfPolicyEx() {
    }

    /** The dm_policy object named policyName, or null when the docbase has none of that name. */
    public static IDfSysObject getInstanceByName(IDfSession session, String policyName) throws DfException {
        if (StringUtil.isNullOrEmpty(policyName)) {
            return null;
        }
        IDfPersistentObject policy = session.getObjectByQualification(DM_POLICY + " where object_name = '"
                + StringUtil.escapeQuote(policyName) + "'");
        return policy instanceof IDfSysObject ? (IDfSysObject) policy : null;
    }
}
