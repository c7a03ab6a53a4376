/* Stand-in for DFC (Documentum Foundation Classes): moves sysobjects (a virtual document with its components) from a
   source folder to a destination folder. */
package com.seldevia.operations;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

public interface IDfMoveOperation extends IDfOperation {
    void setDestinationFolderId(IDfId folderId) throws DfException;

    void setSourceFolderId(IDfId folderId) throws DfException;

    IDfOperationNode add(Object object) throws DfException;

    IDfList getObjects() throws DfException;
}
