package com.emc.d2fs.models.link_info;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.emc.d2fs.models.link_info
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link LinkInfo }
     *
     */
    public LinkInfo createLinkInfo() {
        return new LinkInfo();
    }

}
