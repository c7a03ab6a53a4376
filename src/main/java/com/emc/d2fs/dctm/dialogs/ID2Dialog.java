package com.emc.d2fs.dctm.dialogs;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

import java.util.List;

public interface ID2Dialog {

	/**
	 * Build an XML dialog
	 */
	XmlNode buildDialog(D2fsContext context, List<Attribute> attributes) throws Exception;

	/**
	 * This method will be called on dialog validation
	 */
	XmlNode validDialog(D2fsContext context) throws Exception;

	/**
	 * This method will be called on dialog cancellation
	 */
	XmlNode cancelDialog(D2fsContext context) throws Exception;

}
