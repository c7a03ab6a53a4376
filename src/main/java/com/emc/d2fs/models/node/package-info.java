/**
 * Sets one namespace for this package's JAXB types, qualifying local elements too.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/node", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.node;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
