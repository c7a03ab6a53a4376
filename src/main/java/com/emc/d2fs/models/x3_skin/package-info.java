/**
 * Places this package's JAXB elements, local ones included, in its qualified XML namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/x3_skin", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.x3_skin;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
