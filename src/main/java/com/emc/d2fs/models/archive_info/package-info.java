/**
 * Puts this package's types in the archive_info namespace and qualifies local elements too.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/archive_info", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.archive_info;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
