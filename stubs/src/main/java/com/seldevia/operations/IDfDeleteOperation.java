/* Stand-in for DFC (Documentum Foundation Classes): deletes sysobjects: versions, folders with their content, virtual
   documents with their components. */
package com.seldevia.operations;

import com.seldevia.fc.common.DfException;

public interface IDfDeleteOperation extends IDfOperation {
    void setVersionDeletionPolicy(int policy) throws DfException;

    void enablePopulateWithReferences(boolean enable) throws DfException;

    void enableDeepDeleteVirtualDocumentsInFolders(boolean enable) throws DfException;

    void setDeepFolders(boolean deepFolders) throws DfException;

    IDfOperationNode add(Object object) throws DfException;
}
