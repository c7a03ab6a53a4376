/* Stand-in for DFC (Documentum Foundation Classes), internal: a dm_group object. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public class DfGroup extends DfPersistentObject implements IDfGroup {
    public String getGroupAdmin() throws DfException {
        return getString("group_admin");
    }
}
