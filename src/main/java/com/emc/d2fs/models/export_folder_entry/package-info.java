/**
 * Binds this package to the export_folder_entry namespace; qualified form makes local child
 * elements carry that namespace too.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/export_folder_entry", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.export_folder_entry;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
