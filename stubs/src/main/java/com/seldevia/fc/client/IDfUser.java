/* Stand-in for DFC (Documentum Foundation Classes): a repository user (dm_user). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfUser extends IDfPersistentObject {
    String getUserName() throws DfException;

    String getUserAddress() throws DfException;

    String getDefaultFolder() throws DfException;

    int getUserPrivileges() throws DfException;

    int getUserXPrivileges() throws DfException;

    int getClientCapability() throws DfException;

    boolean isSuperUser() throws DfException;

    boolean isSystemAdmin() throws DfException;
}
