/* Stand-in for DFC (Documentum Foundation Classes), internal: a dm_relation_type object. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public class DfRelationType extends DfPersistentObject implements IDfRelationType {
    public String getSecurityType() throws DfException {
        return getString("security_type");
    }
}
