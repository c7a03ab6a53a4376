/* Stand-in for DFC (Documentum Foundation Classes): a relation type (dm_relation_type) and who may change its relations
   (security type SYSTEM, PARENT, CHILD or NONE). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfRelationType extends IDfPersistentObject {
    String getSecurityType() throws DfException;
}
