/*
 * Request parameter names shared by distribution actions, which implement this interface to use
 * them unqualified.
 */
package com.emc.d2fs.dctm.distribution;

public interface IDistributionConstants
{
  public static final String PARAM_CONFIG_NAME = "config_name";

  public static final String PARAM_DOCID = "docId";

  public static final String PARAM_ID = "id";

  public static final String PARAM_LIST = "list";

}
