/*
 * Reports a plain failure. Its XML form is the failure root node from XmlFactory, carrying the
 * title, the message and any extended attributes set through the base class.
 */
package com.emc.d2fs.dctm.exceptions;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.exceptions.D2fsException;

public final class D2FailureException extends D2XmlException implements ID2fsXmlException {

	public D2FailureException(String title, String message) {
		super(title, message);
	}

	public D2FailureException(String exceptionTitle, String exceptionMessage, String[] arguments) {
		super(exceptionTitle, exceptionMessage, arguments);
	}

	@Override
	public XmlNode toXmlNode() {
		return createXmlNode(false);
	}

	@Override
	public D2fsException.TYPE getType() {
		return D2fsException.TYPE.FAILURE;
	}
}
