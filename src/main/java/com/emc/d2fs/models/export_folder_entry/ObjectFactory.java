/*
 * JAXB registry that JAXB uses to create empty ExportFolderEntry objects when reading this
 * package's XML.
 */
package com.emc.d2fs.models.export_folder_entry;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public ObjectFactory() {
	}

	public ExportFolderEntry createExportFolderEntry() {
		return new ExportFolderEntry();
	}

}
