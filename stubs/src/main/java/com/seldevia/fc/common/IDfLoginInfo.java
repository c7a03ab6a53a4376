/* Stand-in for DFC (Documentum Foundation Classes): the credentials given to a session manager for a docbase. */
package com.seldevia.fc.common;

public interface IDfLoginInfo {
    String getUser();

    void setUser(String user);

    String getPassword();

    void setPassword(String password);

    String getDomain();

    void setDomain(String domain);

    boolean isPrincipalMode();

    void setPrincipalMode(boolean principalMode);

    void setForceAuthentication(boolean force);

    void setSecurityMode(String securityMode);

    void setUserArg1(String arg);

    void setUserArg2(String arg);
}
