/**
 * Places this package's JAXB elements in its XML namespace; local elements stay unqualified.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/server_info")
package com.emc.d2fs.models.server_info;

import javax.xml.bind.annotation.XmlSchema;
