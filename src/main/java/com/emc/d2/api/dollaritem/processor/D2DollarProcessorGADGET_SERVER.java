/*
 * Resolves a dollar item to the gadget server URL held in the X3 options for the resolver's
 * session, ignoring the item name.
 */
package com.emc.d2.api.dollaritem.processor;

import com.seldevia.fc.common.DfException;
import com.emc.d2.api.dollaritem.D2DollarDataResolver;
import com.emc.d2.api.dollaritem.ID2DollarProcessorResolver;
import com.emc.x3.api.config.IX3Options;
import com.emc.x3.api.config.X3Options;

public class D2DollarProcessorGADGET_SERVER
  implements ID2DollarProcessorResolver
{
  public Object getValue(String name, D2DollarDataResolver dataResolver)
    throws DfException
  {
    IX3Options x3Option = X3Options.getInstance(dataResolver.getSession());
    return x3Option.getGadgetServerUrl();
  }

  /**
   * Both separators are null, so this processor defines no delimiters around a parameter.
   */
  public String getStartSeparatorForParameter()
  {
    return null;
  }

  public String getEndSeparatorForParameter()
  {
    return null;
  }
}
