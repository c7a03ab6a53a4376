/**
 * Places every JAXB element of this package, local ones included, in its XML namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/taxonomy_operation", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.taxonomy_operation;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
