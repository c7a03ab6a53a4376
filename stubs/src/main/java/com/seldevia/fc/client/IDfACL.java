/* Stand-in for DFC (Documentum Foundation Classes): an access control list (dm_acl), the permit levels and the extended
   permits (bit masks in r_accessor_xpermit). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfACL extends IDfPersistentObject {
    int DF_PERMIT_NONE = 1;
    int DF_PERMIT_BROWSE = 2;
    int DF_PERMIT_READ = 3;
    int DF_PERMIT_RELATE = 4;
    int DF_PERMIT_VERSION = 5;
    int DF_PERMIT_WRITE = 6;
    int DF_PERMIT_DELETE = 7;

    int getXPermit(String accessorName) throws DfException;

    int getPermit(String accessorName) throws DfException;
}
