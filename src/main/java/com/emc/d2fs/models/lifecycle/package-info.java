/**
 * Places lifecycle types in their namespace, with qualified local element names.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/lifecycle", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.lifecycle;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
