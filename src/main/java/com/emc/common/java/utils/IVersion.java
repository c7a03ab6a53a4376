/*
 * Declares the bundle keys and accessors for describing a product version; AbstractVersion reads
 * these same key strings as literals from its bundle.
 */
package com.emc.common.java.utils;

public abstract interface IVersion
{
  public static final String PRODUCT = "project.name";
  public static final String VERSION = "project.version";
  public static final String PACKAGE = "project.package";
  public static final String BUILD_NUMBER = "build.number";
  public static final String BUILD_NUMBER_EXTENSION = "build.number.extension";

  public abstract String getFullName();

  public abstract String getProductName();

  public abstract String getVersion();

  public abstract String getPackage();
}
