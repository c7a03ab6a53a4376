/**
 * Places this package's JAXB elements, local ones included, in its qualified XML namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/workflow_details", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.workflow_details;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
