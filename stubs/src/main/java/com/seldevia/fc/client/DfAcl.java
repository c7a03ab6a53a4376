/* Stand-in for DFC (Documentum Foundation Classes), internal: a dm_acl object (r_accessor_name / r_accessor_permit /
   r_accessor_xpermit). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public class DfAcl extends DfPersistentObject implements IDfACL {
    /** The extended permits the ACL gives to the accessor (null: the session user) through dm_world, itself, its groups. */
    public int getXPermit(String accessorName) throws DfException {
        return repository().xpermit(m_data, accessorName == null ? user() : accessorName, false);
    }

    /** The permit the ACL gives to the accessor (null: the session user) through dm_world, itself, its groups. */
    public int getPermit(String accessorName) throws DfException {
        return repository().aclPermit(m_data, accessorName == null ? user() : accessorName);
    }
}
