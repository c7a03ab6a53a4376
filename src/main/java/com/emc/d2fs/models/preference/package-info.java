/**
 * Gives this package's JAXB types one namespace, and local elements carry it too.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/preference", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.preference;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
