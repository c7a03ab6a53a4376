/* Stand-in for the D2 core library: helpers shared by the D2 configurations. */
package com.emc.d2.api.config;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

public final class D2Config {
    private D2Config() {
    }

    /**
     * Gives a saved configuration object the ACL of the configurations (D2 options, getConfigSecurityACL) and saves it
     * when that changes its ACL; left as it is without options.
     */
    public static void setDefaultACL(IDfSysObject object) throws DfException {
        IDfACL acl = D2Options.getInstance(object.getSession()).getConfigSecurityACL(false);
        if (acl == null) {
            return;
        }
        String name = acl.getString("object_name");
        String domain = acl.getString("owner_name");
        if (!name.equals(object.getACLName()) || !domain.equals(object.getACLDomain())) {
            D2ConfigReader.setACL(object, acl);
            object.save();
        }
    }
}
