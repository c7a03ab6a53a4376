package com.emc.d2fs.models.location;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _NetworkLocations_QNAME = new QName("http://www.emc.com/d2fs/models/location", "network_locations");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.emc.d2fs.models.location
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link NetworkLocation }
     *
     */
    public NetworkLocation createNetworkLocation() {
        return new NetworkLocation();
    }

    /**
     * Create an instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link NetworkLocation }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://www.emc.com/d2fs/models/location", name = "network_locations")
    public JAXBElement<NetworkLocation> createNetworkLocations(NetworkLocation value) {
        return new JAXBElement<NetworkLocation>(_NetworkLocations_QNAME, NetworkLocation.class, null, value);
    }

}
