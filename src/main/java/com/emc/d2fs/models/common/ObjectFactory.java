/*
 * JAXB registry giving a JAXB context empty DataHandler objects to populate.
 */
package com.emc.d2fs.models.common;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public DataHandler createDataHandler() {
        return new DataHandler();
    }

}
