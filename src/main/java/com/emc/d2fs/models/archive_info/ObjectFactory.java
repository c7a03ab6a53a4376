/*
 * JAXB registry that lets a JAXB context create empty ArchiveInfo instances.
 */
package com.emc.d2fs.models.archive_info;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public ArchiveInfo createArchiveInfo() {
        return new ArchiveInfo();
    }

}
