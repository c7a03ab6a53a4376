/**
 * Gives the package's JAXB-mapped classes a namespace; nested elements are written unqualified.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/option")
package com.emc.d2fs.models.option;

import javax.xml.bind.annotation.XmlSchema;
