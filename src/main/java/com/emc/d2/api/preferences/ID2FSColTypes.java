/*
 * Names two detail column types, for retentions and markups, as string constants.
 */
package com.emc.d2.api.preferences;

public abstract interface ID2FSColTypes
{
  public static final String DETAIL_RETENTIONS = "detail_retentions";
  public static final String DETAIL_MARKUPS = "detail_markups";
}
