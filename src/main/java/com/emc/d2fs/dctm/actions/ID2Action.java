/*
 * Contract for an action that runs against a request context and returns an XML result.
 */
package com.emc.d2fs.dctm.actions;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.web.services.D2fsContext;

public abstract interface ID2Action
{
	public XmlNode executeAction(D2fsContext so) throws Exception;
}
