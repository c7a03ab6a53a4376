/* Stand-in for DFC (Documentum Foundation Classes): holds identities per docbase, authenticates them and hands out
   (pooled) sessions; also manager-level transactions. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.IDfLoginInfo;

public interface IDfSessionManager {
    String ALL_DOCBASES = "*";

    void setIdentity(String docbase, IDfLoginInfo loginInfo) throws DfServiceException;

    IDfLoginInfo getIdentity(String docbase);

    boolean hasIdentity(String docbase);

    void clearIdentity(String docbase);

    void clearIdentities();

    IDfSession getSession(String docbase) throws DfIdentityException, DfAuthenticationException, DfPrincipalException,
        DfServiceException;

    IDfSession newSession(String docbase) throws DfIdentityException, DfAuthenticationException, DfPrincipalException,
        DfServiceException;

    void release(IDfSession session);

    void flushSessions();

    IDfSessionManagerStatistics getStatistics();

    void beginTransaction() throws DfServiceException;

    void commitTransaction() throws DfServiceException;

    void abortTransaction() throws DfServiceException;

    boolean isTransactionActive();

    void setLocale(String locale);

    String getLocale();
}
