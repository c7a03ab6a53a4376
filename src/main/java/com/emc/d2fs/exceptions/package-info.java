/**
 * Maps this package's JAXB classes to one XML namespace, so nested elements such as details are
 * namespace-qualified too.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/exceptions", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.exceptions;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
