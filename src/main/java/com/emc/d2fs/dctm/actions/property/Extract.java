/*
 * Implements an action whose result is always the root data node from XmlFactory, whatever context
 * is passed in.
 */
package com.emc.d2fs.dctm.actions.property;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.actions.ID2Action;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;

public final class Extract implements ID2Action
{
  public XmlNode executeAction(D2fsContext context) throws Exception
  {
    XmlNode result;

    result = XmlFactory.getRootData();

    return result;
  }
}
