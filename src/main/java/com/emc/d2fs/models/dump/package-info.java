/**
 * Puts this package's JAXB types in the dump namespace; element form stays at its default.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/dump")
package com.emc.d2fs.models.dump;

import javax.xml.bind.annotation.XmlSchema;
