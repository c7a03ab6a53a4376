/**
 * Assigns the package's JAXB types one XML namespace; child elements stay unqualified.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/location")
package com.emc.d2fs.models.location;

import javax.xml.bind.annotation.XmlSchema;
