/*
 * Contract for classes that build a menu XML node from a context.
 */
package com.emc.d2fs.dctm.menu.dynamicmenus;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.web.services.D2fsContext;

public interface IDynamicMenuItem
{
	public XmlNode getXmlMenuItem(D2fsContext p_context) throws Exception ;
}
