/*
 * Reports a warning. isWarning returns true here, and toXmlNode writes that value as the warning
 * attribute on the failure root node built by the base class.
 */
package com.emc.d2fs.dctm.exceptions;

import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.exceptions.D2fsException;

public final class D2WarningException extends D2XmlException implements ID2fsXmlException {

	public D2WarningException(MultiResourceBundle dictionary, String key) {
		super(dictionary, key);
	}

	public D2WarningException(String title, String message) {
		super(title, message);
	}

	/**
	 * The second argument is used as a message pattern and formatted with the arguments; it is not
	 * looked up in a dictionary.
	 */
	public D2WarningException(String exceptionTitle, String key, String[] arguments) {
		super(exceptionTitle, key, arguments);
	}

	@Override
	public boolean isWarning() {
		return true;
	}

	@Override
	public XmlNode toXmlNode() {
		XmlNode result = createXmlNode(false);
		result.setAttribute(XML_ATTR_WARNING, isWarning());
		return result;
	}

	@Override
	public D2fsException.TYPE getType() {
		return D2fsException.TYPE.WARNING;
	}
}
