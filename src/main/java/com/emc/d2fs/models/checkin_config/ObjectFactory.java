/*
 * JAXB registry that supplies empty CheckinConfig instances to a JAXB context.
 */
package com.emc.d2fs.models.checkin_config;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public CheckinConfig createCheckinConfig() {
        return new CheckinConfig();
    }

}
