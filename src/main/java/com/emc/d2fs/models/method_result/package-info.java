/**
 * Maps this package's JAXB classes into one namespace; local elements remain unqualified.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/method_result")
package com.emc.d2fs.models.method_result;

import javax.xml.bind.annotation.XmlSchema;
