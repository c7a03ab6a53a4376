/**
 * Sets the default XML namespace for JAXB-bound types here to the service's target namespace.
 */
@XmlSchema(namespace = "http://ws.services.api.dctm.d2fs.emc.com/")
package com.emc.d2fs.dctm.api.services.ws;

import javax.xml.bind.annotation.XmlSchema;
