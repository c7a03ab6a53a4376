/**
 * Binds getcomments_result types to their namespace; local elements must also be
 * namespace-qualified in the XML.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/getcomments_result", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.getcomments_result;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
