/**
 * Places filecontent types in their namespace, with local elements also namespace-qualified.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/filecontent", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.filecontent;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
