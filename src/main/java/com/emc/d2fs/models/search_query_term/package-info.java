/**
 * Places this package's JAXB elements, local ones included, in its qualified XML namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/search_query_term", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.search_query_term;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
