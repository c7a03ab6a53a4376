/*
 * JAXB registry that supplies empty CheckinParameters instances to a JAXB context during
 * unmarshalling.
 */
package com.emc.d2fs.models.checkin_parameters;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public CheckinParameters createCheckinParameters() {
        return new CheckinParameters();
    }

}
