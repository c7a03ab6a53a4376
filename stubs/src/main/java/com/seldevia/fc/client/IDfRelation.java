/* Stand-in for DFC (Documentum Foundation Classes): a relation (dm_relation) between a parent and a child object. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface IDfRelation extends IDfPersistentObject {
    IDfId getParentId() throws DfException;

    void setParentId(IDfId parentId) throws DfException;

    IDfId getChildId() throws DfException;

    void setChildId(IDfId childId) throws DfException;

    String getRelationName() throws DfException;
}
