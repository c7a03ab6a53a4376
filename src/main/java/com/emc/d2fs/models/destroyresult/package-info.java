/**
 * Puts destroyresult types in their namespace and namespace-qualifies their local elements too.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/destroyresult", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.destroyresult;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
