/* Stand-in for DFC (Documentum Foundation Classes): a repository object (fetched, changed, saved, destroyed). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfPersistentObject extends IDfTypedObject {
    void save() throws DfException;

    void destroy() throws DfException;

    boolean fetch(String typeExtension) throws DfException;

    void revert() throws DfException;

    IDfType getType() throws DfException;

    boolean isDirty() throws DfException;

    boolean isNew() throws DfException;

    int getVStamp() throws DfException;

    IDfSessionManager getSessionManager();

    void setSessionManager(IDfSessionManager sessionManager) throws DfException;

    IDfValidator getValidator() throws DfException;

    IDfCollection getChildRelatives(String relationName) throws DfException;
}
