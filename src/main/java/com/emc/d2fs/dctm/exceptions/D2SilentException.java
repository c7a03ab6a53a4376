/*
 * Carries the fixed message silent and a commit flag read through haveToCommitTransaction. The
 * no-argument constructor sets the flag to false, and the XML form is the failure root node.
 */
package com.emc.d2fs.dctm.exceptions;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.exceptions.D2fsException;

public final class D2SilentException extends D2XmlException implements ID2fsXmlException {

	boolean m_commitTransaction = false;

	public D2SilentException() {
		this(false);
	}

	public D2SilentException(boolean commitTransaction) {
		super("silent");
		m_commitTransaction = commitTransaction;
	}

	public boolean haveToCommitTransaction() {
		return m_commitTransaction;
	}

	@Override
	public XmlNode toXmlNode() {
		return createXmlNode(false);
	}

	@Override
	public D2fsException.TYPE getType() {
		return D2fsException.TYPE.SILENT;
	}
}
