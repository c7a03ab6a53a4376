/*
 * Asks for a text value and carries a default value and a memo flag along with the inherited title
 * and message. Constructors that take neither leave an empty default and the memo flag off.
 * toXmlNode builds a prompt node and writes both values as attributes.
 */
package com.emc.d2fs.dctm.exceptions;

import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.exceptions.D2fsException;

public final class D2PromptException extends D2XmlException implements ID2fsXmlException {

	public static String XML_ATTR_DEFAULT_VALUE = "default_value";
	public static String XML_ATTR_IS_MEMO = "is_memo";

	private String m_defaultValue = "";
	private boolean m_memobox = false;

	public D2PromptException(MultiResourceBundle dictionary, String key) {
		super(dictionary, key);
	}

	public D2PromptException(String title, String message) {
		super(title, message);
	}

	public D2PromptException(String title, String message, String value, boolean isMemo) {
		super(title, message);
		m_defaultValue = value;
		m_memobox = isMemo;
	}

	public D2PromptException(String exceptionTitle, String exceptionMessage, String[] arguments) {
		super(exceptionTitle, exceptionMessage, arguments);
	}

	/**
	 * Delegates to the three-argument constructor, so the message is formatted with the arguments
	 * before the default value and the memo flag are stored.
	 */
	public D2PromptException(String exceptionTitle, String exceptionMessage, String[] arguments, String value,
			boolean isMemo) {
		this(exceptionTitle, exceptionMessage, arguments);
		m_defaultValue = value;
		m_memobox = isMemo;
	}

	public String getDefaultValue() {
		return m_defaultValue;
	}

	public boolean isMemo() {
		return m_memobox;
	}

	@Override
	public XmlNode toXmlNode() {
		XmlNode result = createXmlNode("prompt");
		result.setAttribute(XML_ATTR_DEFAULT_VALUE, getDefaultValue());
		result.setAttribute(XML_ATTR_IS_MEMO, isMemo());
		return result;
	}

	@Override
	public D2fsException.TYPE getType() {
		return D2fsException.TYPE.PROMPT;
	}
}
