/* Stand-in for DFC (Documentum Foundation Classes): a sysobject (document, folder, cabinet, configuration...):
   name, owner, ACL permits, folder links, versions and labels, lock (checkout) and checkin, primary content and
   renditions. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;

import java.io.ByteArrayInputStream;

public interface IDfSysObject extends IDfPersistentObject {
    String getObjectName() throws DfException;

    void setObjectName(String name) throws DfException;

    String getTitle() throws DfException;

    void setTitle(String title) throws DfException;

    String getTypeName() throws DfException;

    String getOwnerName() throws DfException;

    void setOwnerName(String owner) throws DfException;

    IDfTime getCreationDate() throws DfException;

    IDfTime getModifyDate() throws DfException;

    String getACLName() throws DfException;

    String getACLDomain() throws DfException;

    int getPermit() throws DfException;

    int getFolderIdCount() throws DfException;

    IDfId getFolderId(int index) throws DfException;

    void link(String folderSpec) throws DfException;

    void unlink(String folderSpec) throws DfException;

    IDfId getChronicleId() throws DfException;

    int getVersionLabelCount() throws DfException;

    String getVersionLabel(int index) throws DfException;

    IDfVersionLabels getVersionLabels() throws DfException;

    void mark(String versionLabels) throws DfException;

    void unmark(String versionLabels) throws DfException;

    String getContentType() throws DfException;

    void setContentType(String format) throws DfException;

    long getContentSize() throws DfException;

    long getContentSize(int page, String format, String pageModifier) throws DfException;

    IDfId getContentsId() throws DfException;

    IDfFormat getFormat() throws DfException;

    ByteArrayInputStream getContent() throws DfException;

    void setFile(String fileName) throws DfException;

    String getFile(String fileName) throws DfException;

    void bindFile(int pageNumber, IDfId srcId, int srcPageNumber) throws DfException;

    String getLockOwner() throws DfException;

    IDfTime getLockDate() throws DfException;

    String getLockMachine() throws DfException;

    boolean isCheckedOut() throws DfException;

    boolean isCheckedOutBy(String userName) throws DfException;

    void checkout() throws DfException;

    void cancelCheckout() throws DfException;

    void saveLock() throws DfException;

    boolean isImmutable() throws DfException;

    boolean isFrozen() throws DfException;

    void freeze(boolean freezeComponents) throws DfException;

    void unfreeze(boolean thawComponents) throws DfException;

    boolean isVirtualDocument() throws DfException;

    int getLinkCount() throws DfException;

    boolean isReference() throws DfException;

    IDfId getAssembledFromId() throws DfException;

    boolean getHasFrozenAssembly() throws DfException;

    int getRetainerCount() throws DfException;

    IDfId getRetainerId(int index) throws DfException;

    IDfId getAliasSetId() throws DfException;

    IDfId getPolicyId() throws DfException;

    String getCurrentStateName() throws DfException;

    void attachPolicy(IDfId policyId, String state, String aliasSetScope) throws DfException;

    IDfId saveAsNew(boolean shareContent) throws DfException;

    void destroyAllVersions() throws DfException;

    String getLogEntry() throws DfException;

    void setLogEntry(String logEntry) throws DfException;

    IDfACL getACL() throws DfException;

    int getXPermit(String accessorName) throws DfException;

    IDfVersionPolicy getVersionPolicy() throws DfException;

    IDfVirtualDocument asVirtualDocument(String lateBindingValue, boolean followRootAssembly) throws DfException;

    void grant(String accessorName, int accessorPermit, String extendedPermission) throws DfException;

    void setACL(IDfACL acl) throws DfException;

    IDfId checkin(boolean keepLock, String versionLabels) throws DfException;

    IDfId checkinEx(boolean keepLock, String versionLabels, String oldCompoundArchValue, String oldSpecialAppValue,
        String newCompoundArchValue, String newSpecialAppValue) throws DfException;

    void addRendition(String fileName, String formatName) throws DfException;

    void addRenditionEx2(String fileName, String formatName, int pageNumber, String pageModifier, String storageName,
        boolean atomic, boolean keep, boolean batch) throws DfException;

    void removeRendition(String formatName) throws DfException;

    void removeRenditionEx2(String formatName, int pageNumber, String pageModifier, boolean atomic) throws DfException;

    ByteArrayInputStream getContentEx(String formatName, int pageNumber) throws DfException;

    ByteArrayInputStream getContentEx2(String formatName, int pageNumber, String pageModifier) throws DfException;

    String getFileEx(String fileName, String formatName, int pageNumber, boolean otherFile) throws DfException;

    String getFileEx2(String fileName, String formatName, int pageNumber, String pageModifier, boolean otherFile)
        throws DfException;

    void setFileEx(String fileName, String formatName, int pageNumber, String otherFile) throws DfException;

    void detachPolicy() throws DfException;

    void promote(String state, boolean override, boolean testOnly) throws DfException;

    void demote(String state, boolean toBase) throws DfException;

    void suspend(String state, boolean override, boolean testOnly) throws DfException;

    void resume(String state, boolean toBase, boolean override, boolean testOnly) throws DfException;

    int getCurrentState() throws DfException;

    int getResumeState() throws DfException;

    String getNextStateName() throws DfException;

    String getPreviousStateName() throws DfException;

    String getExceptionStateName() throws DfException;

    String getResumeStateName() throws DfException;

    boolean canPromote() throws DfException;

    boolean canDemote() throws DfException;

    boolean canSuspend() throws DfException;

    boolean canResume() throws DfException;

    IDfCollection assemble(IDfId virtualDocId, int interruptFreq, String qualification, String nodesortList)
        throws DfException;

    void disassemble() throws DfException;
}
