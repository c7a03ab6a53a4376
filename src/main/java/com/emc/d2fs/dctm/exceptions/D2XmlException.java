/*
 * Base for exceptions that are returned as XML. It holds an optional title, the message and a
 * lazily created map of extra attributes, and createXmlNode turns these into a node that a
 * subclass either names or takes from XmlFactory.
 */
package com.emc.d2fs.dctm.exceptions;

import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.ui.XmlFactory;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public abstract class D2XmlException extends java.lang.Exception implements ID2fsXmlException {

	private String m_title = null;
	private Map<String, Object> m_extendedAttributes = null;

	public D2XmlException() {
		super();
	}

	public D2XmlException(String message) {
		super(message);
	}

	public D2XmlException(String title, String message) {
		super(message);
		m_title = title;
	}

	public D2XmlException(MultiResourceBundle dictionary, String key) {
		// Reads two entries derived from the key, so the key delete reads deleteTitle and
		// deleteMessage.
		this(dictionary.getString(key + "Title"), dictionary.getString(key + "Message"));
	}

	public D2XmlException(String exceptionTitle, String exceptionMessage, String[] arguments) {
		// Single quotes are doubled first so that MessageFormat keeps them as text. For example,
		// Can't open {0} with the argument x becomes Can't open x, instead of dropping the quote
		// and leaving the placeholder unfilled.
		this(exceptionTitle, MessageFormat.format(StringUtil.replaceAll(exceptionMessage, "'", "''"), arguments));
	}

	
	/**
	 * Adding a name a second time replaces the earlier value.
	 */
	public void addExtendedAttributes(String attribute, Object value) {
		if (m_extendedAttributes == null) {
			m_extendedAttributes = new HashMap<String, Object>();
		}
		m_extendedAttributes.put(attribute, value);
	}

	@Override
	public String getTitle() {
		return m_title;
	}

	@Override
	public boolean isWarning() {
		return false;
	}

	/////////////////////// XML Functions ///////////////////////

	protected XmlNode createXmlNode(String type) {
		return createXmlNode(type, false);
	}

	protected XmlNode createXmlNode(boolean succeed) {
		return createXmlNode(null, succeed);
	}

	protected XmlNode createXmlNode(String type, boolean succeed) {
		// A null type picks the success or failure root according to the flag; any other type
		// gives a new node with that name. The title and message are written only when they are
		// non-null.
		XmlNode result = (type == null ? (succeed ? XmlFactory.getRootSuccess() : XmlFactory.getRootFailure()) : new XmlNode(
				type));
		if (getTitle() != null) {
			result.setAttribute(ID2fsXmlException.XML_ATTR_TITLE, getTitle());
		}
		if (getMessage() != null) {
			result.setAttribute(ID2fsXmlException.XML_ATTR_MESSAGE, getMessage());
		}
		if(m_extendedAttributes!=null) {
			XmlFactory.setAttributes(result, m_extendedAttributes);
		}
		return result;
	}

}
