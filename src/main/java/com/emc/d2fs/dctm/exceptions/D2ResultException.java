/*
 * Hands a value back to the caller as an exception. It uses the no-argument base constructor, so
 * its result node has no title or message, only extended attributes and the value when one is set.
 */
package com.emc.d2fs.dctm.exceptions;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.exceptions.D2fsException;

public final class D2ResultException extends D2XmlException implements ID2fsXmlException {
	private final String m_result;

	public D2ResultException(String result) {
		m_result = result;
	}

	public String getValue() {
		return m_result;
	}

	@Override
	public XmlNode toXmlNode() {
		XmlNode result = createXmlNode("result");
		if (m_result != null) {
			result.setAttribute("value", m_result);
		}
		return result;
	}

	@Override
	public D2fsException.TYPE getType() {
		return D2fsException.TYPE.RESULT;
	}
}
