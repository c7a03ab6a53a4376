/* Stand-in for DFC (Documentum Foundation Classes), internal: a dm_user object (privileges 16 = superuser, 8 = sysadmin). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public class DfUser extends DfPersistentObject implements IDfUser {
    public String getUserName() throws DfException {
        return getString("user_name");
    }

    public String getUserAddress() throws DfException {
        return getString("user_address");
    }

    public String getDefaultFolder() throws DfException {
        return getString("default_folder");
    }

    public int getUserPrivileges() throws DfException {
        return getInt("user_privileges");
    }

    public int getUserXPrivileges() throws DfException {
        return getInt("user_xprivileges");
    }

    public int getClientCapability() throws DfException {
        return getInt("client_capability");
    }

    public boolean isSuperUser() throws DfException {
        return getUserPrivileges() >= 16;
    }

    public boolean isSystemAdmin() throws DfException {
        return getUserPrivileges() >= 8;
    }
}
