/**
 * Puts this package's JAXB-mapped types in one namespace, leaving local elements unqualified.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/link_info")
package com.emc.d2fs.models.link_info;

import javax.xml.bind.annotation.XmlSchema;
