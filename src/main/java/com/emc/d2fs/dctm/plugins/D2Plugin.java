/*
 * Wraps a plugin class loader. On construction it loads the class named by
 * PLUGIN_VERSION_CLASSNAME through that loader, instantiates it as an IVersion and caches its
 * package name. The getters then return these cached values, and toString returns the version's
 * full name.
 */
package com.emc.d2fs.dctm.plugins;

import com.emc.common.java.utils.IVersion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents a D2 plugin
 */
public final class D2Plugin {
  private static final Logger LOG = LoggerFactory.getLogger(D2Plugin.class.getName());

  /**
   * Plugin version class
   */
  public static final String PLUGIN_VERSION_CLASSNAME = "com.emc.D2PluginVersion";
  private final ClassLoader m_classLoader;
  private IVersion m_version;
  private String m_package;

  /**
   * Constructor
   */
  public D2Plugin(ClassLoader classLoader) {
    m_classLoader = classLoader;

    try {
      Class<?> versionClass = m_classLoader.loadClass(PLUGIN_VERSION_CLASSNAME);
      m_version = (IVersion) versionClass.newInstance();
      m_package = m_version.getPackage();

    } catch (Exception e) {
      LOG.error("{}", e);
    }
  }

  /**
   * Getter
   *
   * @return the pluginClassLoader
   */
  public ClassLoader getClassLoader() {
    return m_classLoader;
  }

  /**
   * Getter
   *
   * @return the m_version
   */
  public IVersion getVersion() {
    return m_version;
  }

  /**
   * Plugin package class
   *
   * @return the plugin package
   */
  public String getPackage() {
    return m_package;
  }

  @Override
  public String toString() {
    return m_version.getFullName();
  }
}
