/**
 * Places this package's JAXB types in one namespace, without qualifying local elements.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/pdfrender_result")
package com.emc.d2fs.models.pdfrender_result;

import javax.xml.bind.annotation.XmlSchema;
