package com.emc.d2fs.exceptions;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.emc.d2fs.exceptions
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link FaultDocument }
     * 
     */
    public FaultDocument createFaultDocument() {
        return new FaultDocument();
    }

}
