/*
 * Immutable principal holding a default repository, user name, password and trusted flag, all set
 * only in the constructors. getName returns the principal name, as the Principal interface
 * requires.
 */
package com.emc.d2fs.authc;

import java.security.Principal;

public class HttpAuthPrincipal
  implements Principal
{
  private final String m_defaultRepository;
  private final String m_principalName;
  private final String m_password;
  private final boolean m_isTrusted;

  /**
   * The three-argument form always creates a principal that is not trusted.
   */
  public HttpAuthPrincipal(String defaultRepository, String principalName, String password)
  {
    this.m_defaultRepository = defaultRepository;
    this.m_principalName = principalName;
    this.m_password = password;
    this.m_isTrusted = false;
  }

  /**
   * The flag is stored as given; this class does not act on it itself.
   */
  public HttpAuthPrincipal(String defaultRepository, String principalName, String password, boolean isTrusted) {
    this.m_defaultRepository = defaultRepository;
    this.m_principalName = principalName;
    this.m_password = password;
    this.m_isTrusted = isTrusted;
  }

  public String getDefaultRepository() {
    return this.m_defaultRepository;
  }

  public String getName()
  {
    return this.m_principalName;
  }

  public String getPassword()
  {
    return this.m_password;
  }

  public boolean isTrusted() {
    return this.m_isTrusted;
  }
}
