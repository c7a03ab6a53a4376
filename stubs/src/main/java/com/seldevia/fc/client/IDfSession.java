/* Stand-in for DFC (Documentum Foundation Classes): a session of a user on a docbase: objects, queries, tickets. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfLoginInfo;

public interface IDfSession {
    String getDocbaseName() throws DfException;

    String getLoginUserName() throws DfException;

    IDfLoginInfo getLoginInfo() throws DfException;

    String getSessionId() throws DfException;

    boolean isConnected();

    IDfSessionManager getSessionManager();

    String getServerVersion() throws DfException;

    String getDBMSName() throws DfException;

    IDfTypedObject getDocbaseConfig() throws DfException;

    IDfTypedObject getSessionConfig() throws DfException;

    IDfPersistentObject getObject(IDfId objectId) throws DfException;

    IDfPersistentObject getObjectWithCaching(IDfId objectId, String objectType, String className,
        String currencyCheckValue, boolean usePersistentCache, boolean useSharedCache) throws DfException;

    IDfPersistentObject getObjectByQualification(String qualification) throws DfException;

    IDfId getIdByQualification(String qualification) throws DfException;

    IDfPersistentObject getObjectByPath(String path) throws DfException;

    IDfFolder getFolderByPath(String path) throws DfException;

    IDfPersistentObject newObject(String typeName) throws DfException;

    IDfUser getUser(String userName) throws DfException;

    IDfGroup getGroup(String groupName) throws DfException;

    IDfFormat getFormat(String formatName) throws DfException;

    IDfType getType(String typeName) throws DfException;

    IDfTypedObject getTypeDescription(String typeName, String attrName, IDfId policyId, String stateName)
        throws DfException;

    IDfRelationType getRelationType(String relationName) throws DfException;

    String resolveAlias(IDfId sysObjectId, String aliasName) throws DfException;

    void dequeue(IDfId queueItemId) throws DfException;

    String getLoginTicket() throws DfException;

    String getLoginTicketEx(String userName, String scope, int timeoutMinutes, boolean singleUse, String serverName)
        throws DfException;

    void beginTrans() throws DfException;

    void commitTrans() throws DfException;

    void abortTrans() throws DfException;

    boolean isTransactionActive() throws DfException;

    void flush(String cacheName, String cacheKey) throws DfException;

    void flushObject(IDfId objectId) throws DfException;
}
