/* Stand-in for DFC (Documentum Foundation Classes): copies sysobjects (folders with their content) into a destination
   folder. */
package com.seldevia.operations;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;

public interface IDfCopyOperation extends IDfOperation {
    void setDestinationFolderId(IDfId folderId) throws DfException;

    void setDeepFolders(boolean deepFolders) throws DfException;

    void setCopyPreference(int copyPreference) throws DfException;

    IDfOperationNode add(Object object) throws DfException;

    IDfList getNewObjects() throws DfException;

    IDfList getRootNodes() throws DfException;
}
