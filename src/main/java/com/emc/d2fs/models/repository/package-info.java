/**
 * Places this package's JAXB elements in its XML namespace; local elements stay unqualified.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/repository")
package com.emc.d2fs.models.repository;

import javax.xml.bind.annotation.XmlSchema;
