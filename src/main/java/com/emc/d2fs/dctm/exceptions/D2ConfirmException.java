/*
 * Signals that the user must confirm before an operation goes on, and carries a button mode with
 * the title and message it inherits. Each constructor mirrors a base constructor, and the ones
 * that take a mode argument overwrite the default. toXmlNode builds a node named confirm through
 * the shared helper and adds the mode as an attribute.
 */
package com.emc.d2fs.dctm.exceptions;

import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.exceptions.D2fsException;

public final class D2ConfirmException extends D2XmlException implements ID2fsXmlException {
	private static final String XML_ATTR_MODE = "mode";

	public static final String MODE_YES_NO = "YES_NO";
	public static final String MODE_OK_CANCEL = "OK_CANCEL";
	public static final String MODE_YES_NO_CANCEL = "YES_NO_CANCEL";
	public static final String MODE_OK_CANCEL_CANCELALL = "OK_CANCEL_CANCELALL";
	public static final String MODE_OK_OKALL_CANCEL_CANCELALL = "OK_OKALL_CANCEL_CANCELALL";

	/**
	 * Stays OK_CANCEL when a constructor without a mode argument is used; a mode that is passed in
	 * is stored as given, without being checked against the MODE_ constants.
	 */
	private String m_mode = MODE_OK_CANCEL; // default mode is OK/Cancel box

	public D2ConfirmException(String title, String message) {
		super(title, message);
	}

	public D2ConfirmException(String title, String message, String mode) {
		super(title, message);
		m_mode = mode;
	}

	public D2ConfirmException(MultiResourceBundle dictionary, String key) {
		super(dictionary, key);
	}

	public D2ConfirmException(MultiResourceBundle dictionary, String key, String mode) {
		super(dictionary, key);
		m_mode = mode;
	}

	public D2ConfirmException(String exceptionTitle, String exceptionMessage, String[] arguments) {
		super(exceptionTitle, exceptionMessage, arguments);
	}

	public D2ConfirmException(String exceptionTitle, String exceptionMessage, String[] arguments, String mode) {
		super(exceptionTitle, exceptionMessage, arguments);
		m_mode = mode;
	}

	public String getMode() {
		return m_mode;
	}

	@Override
	public XmlNode toXmlNode() {
		XmlNode result = createXmlNode("confirm");
		result.setAttribute(XML_ATTR_MODE, getMode());
		return result;
	}

	@Override
	public D2fsException.TYPE getType() {
		return D2fsException.TYPE.CONFIRM;
	}
}
