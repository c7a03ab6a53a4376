package com.emc.d2fs.dctm.exceptions;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.exceptions.D2fsException;

public interface ID2fsXmlException {
	public final static String XML_ATTR_TITLE = "title";
	public final static String XML_ATTR_MESSAGE = "message";
	public final static String XML_ATTR_WARNING = "warning";

	/* Return exception title */
	public String getTitle();

	/* Return exception message */
	public String getMessage();

	/* ID the exception to be a warning */
	public boolean isWarning();

	/* Returns an implementation of a XmlNode responsible of displaying the exception */
	public XmlNode toXmlNode();

	public D2fsException.TYPE getType();
}
