/* Stand-in for DFC (Documentum Foundation Classes): login credentials (user, password or ticket, domain, principal mode). */
package com.seldevia.fc.common;

import java.io.Serializable;

public class DfLoginInfo implements IDfLoginInfo, Serializable {
    private static final long serialVersionUID = 1L;

    private String m_user;
    private String m_password;
    private String m_domain;
    private boolean m_principalMode;
    private boolean m_forceAuthentication = true;
    private String m_securityMode;
    private String m_userArg1;
    private String m_userArg2;

    public DfLoginInfo() {
    }

    public DfLoginInfo(IDfLoginInfo other) {
        m_user = other.getUser();
        m_password = other.getPassword();
        m_domain = other.getDomain();
        m_principalMode = other.isPrincipalMode();
        if (other instanceof DfLoginInfo) {
            DfLoginInfo o = (DfLoginInfo) other;
            m_forceAuthentication = o.m_forceAuthentication;
            m_securityMode = o.m_securityMode;
            m_userArg1 = o.m_userArg1;
            m_userArg2 = o.m_userArg2;
        }
    }

    public String getUser() {
        return m_user;
    }

    public void setUser(String user) {
        m_user = user;
    }

    public String getPassword() {
        return m_password;
    }

    public void setPassword(String password) {
        m_password = password;
    }

    public String getDomain() {
        return m_domain;
    }

    public void setDomain(String domain) {
        m_domain = domain;
    }

    public boolean isPrincipalMode() {
        return m_principalMode;
    }

    public void setPrincipalMode(boolean principalMode) {
        m_principalMode = principalMode;
    }

    public void setForceAuthentication(boolean force) {
        m_forceAuthentication = force;
    }

    public void setSecurityMode(String securityMode) {
        m_securityMode = securityMode;
    }

    public void setUserArg1(String arg) {
        m_userArg1 = arg;
    }

    public void setUserArg2(String arg) {
        m_userArg2 = arg;
    }
}
