/* Stand-in for DFC (Documentum Foundation Classes): principal (password-less) logins: the trust manager gives the
   credentials of a trusted superuser for the docbase; once checked, sessions are opened for the principal. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.IDfLoginInfo;

public class DfDefaultPrincipalSupport {
    private final IDfTrustManager m_trustManager;

    public DfDefaultPrincipalSupport(IDfClient client, IDfTrustManager trustManager) {
        m_trustManager = trustManager;
    }

    /** Checks the trusted credentials for the docbase and returns the user name of the principal. */
    String authenticatePrincipal(DfRepository repository, String principalName) throws DfPrincipalException,
        DfAuthenticationException {
        IDfLoginInfo trusted = m_trustManager == null ? null : m_trustManager.getTrustCredential(repository.name);
        if (trusted == null || trusted.getUser() == null) {
            throw new DfPrincipalException("DM_SESSION_E_NO_TRUST_CREDENTIAL", "No trusted credentials for docbase "
                + repository.name);
        }
        String trustedUser;
        try {
            trustedUser = repository.authenticate(trusted.getUser(), trusted.getPassword());
        } catch (DfAuthenticationException e) {
            throw new DfPrincipalException("DM_SESSION_E_TRUST_AUTH_FAIL", "The trusted credentials of " + trusted.getUser()
                + " were refused by docbase " + repository.name);
        }
        if (!repository.isSuperUser(trustedUser)) {
            throw new DfPrincipalException("DM_SESSION_E_TRUST_NOT_SUPERUSER", "The trusted user " + trustedUser
                + " is not a superuser of docbase " + repository.name);
        }
        DfObjectData user = repository.findFirst("dm_user", "user_login_name", principalName);
        if (user == null) {
            user = repository.user(principalName);
        }
        if (user == null || !repository.userExists(user.string("user_name"))) {
            throw new DfAuthenticationException("DM_SESSION_E_AUTH_FAIL", "Authentication failed for principal "
                + principalName + " with docbase " + repository.name + ".");
        }
        return user.string("user_name");
    }
}
