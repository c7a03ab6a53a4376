/*
 * Builds version display strings from a resource bundle named after the concrete subclass, loaded
 * with the default locale and that subclass's class loader. getFullName joins the product name
 * with getFullVersion, which appends a zero-padded build number and an optional extension to the
 * version. Name, version and package lookups throw when missing; build number and extension
 * quietly fall back.
 */
package com.emc.common.java.utils;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public abstract class AbstractVersion implements IVersion
{

  @Override
  public String getFullName()
  {
    StringBuilder result = new StringBuilder(128);

    result.append(getProductName());
    result.append(" v");
    result.append(getFullVersion());

    return result.toString();
  }

  public String getFullVersion()
  {
    StringBuilder result = new StringBuilder(128);
    result.append(getVersion());

    int buildNumber = getBuildNumber();

    // -1 means no build number; e.g. version "4.7", build 5 and extension "SP1" give "4.7 build
    // 005 SP1".
    if (buildNumber != -1) {
      result.append(" build ");
      DecimalFormat counterFormat = new DecimalFormat("000");
      result.append(counterFormat.format(buildNumber));
    }

    String extension = getBuildExtension();

    if ((extension != null) && (extension.length() != 0)) {
      result.append(" ");
      result.append(extension);
    }

    return result.toString();
  }

  @Override
  public String getProductName()
  {
    return getBundle().getString("project.name");
  }

  @Override
  public String getVersion()
  {
    return getBundle().getString("project.version");
  }

  public int getBuildNumber()
  {
    // A missing bundle or key, or a non-numeric value, leaves -1.
    int result = -1;
    try
    {
      String strBuildNumber = getBundle().getString("build.number");
      result = Integer.parseInt(strBuildNumber);
    }
    catch (Exception e)
    {
    }
    return result;
  }

  public String getBuildExtension()
  {
    String result = null;
    try
    {
      result = getBundle().getString("build.number.extension");
    }
    catch (Exception e)
    {
    }
    return result;
  }

  @Override
  public String getPackage() {
    return getBundle().getString("project.package");
  }

  /**
   * Since the base name is getClass().getName(), each subclass needs a bundle under its own fully
   * qualified name.
   */
  private ResourceBundle getBundle()
  {
    return ResourceBundle.getBundle(getClass().getName(), 
      Locale.getDefault(), getClass().getClassLoader());
  }

  public String toString()
  {
    return getFullName();
  }
}
