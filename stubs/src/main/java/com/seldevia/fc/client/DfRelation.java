/* Stand-in for DFC (Documentum Foundation Classes), internal: a dm_relation object. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public class DfRelation extends DfPersistentObject implements IDfRelation {
    public IDfId getParentId() throws DfException {
        return getId("parent_id");
    }

    public void setParentId(IDfId parentId) throws DfException {
        setId("parent_id", parentId);
    }

    public IDfId getChildId() throws DfException {
        return getId("child_id");
    }

    public void setChildId(IDfId childId) throws DfException {
        setId("child_id", childId);
    }

    public String getRelationName() throws DfException {
        return getString("relation_name");
    }
}
