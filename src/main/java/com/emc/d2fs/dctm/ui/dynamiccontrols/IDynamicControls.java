package com.emc.d2fs.dctm.ui.dynamiccontrols;

import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * The page controls which are defined in page configuration file as "DYNAMIC"
 * are calculated with this type of objects
 *
 */
public interface IDynamicControls {

	/**
	 * Method that returns the XML definition of a control that needs
	 * external data, in order to be filled.
	 *
	 * @param context
	 *            the user context, client-request and server parameters
	 * @param labelsBundle
	 *            the loaded bundle for resources
	 * @param attributes
	 *            the attributes of the page control
	 * @return the XML definition of the control
	 * @throws Exception
	 *             if something goes wrong
	 */
	public XmlNode getXmlControls(D2fsContext context,
			MultiResourceBundle labelsBundle, Map attributes) throws Exception;
}
