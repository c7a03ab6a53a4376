package com.emc.d2fs.models.method_result;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.emc.d2fs.models.method_result
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link MethodResult }
     *
     */
    public MethodResult createMethodResult() {
        return new MethodResult();
    }

}
