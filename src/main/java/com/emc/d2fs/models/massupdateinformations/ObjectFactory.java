package com.emc.d2fs.models.massupdateinformations;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _MassUpdateInformations_QNAME = new QName("http://www.emc.com/d2fs/models/massupdateinformations", "MassUpdateInformations");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.emc.d2fs.models.massupdateinformations
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link MassUpdateInformations }
     *
     */
    public MassUpdateInformations createMassUpdateInformations() {
        return new MassUpdateInformations();
    }

    /**
     * Create an instance of {@link javax.xml.bind.JAXBElement }{@code <}{@link MassUpdateInformations }{@code >}}
     *
     */
    @XmlElementDecl(namespace = "http://www.emc.com/d2fs/models/massupdateinformations", name = "MassUpdateInformations")
    public JAXBElement<MassUpdateInformations> createMassUpdateInformations(MassUpdateInformations value) {
        return new JAXBElement<MassUpdateInformations>(_MassUpdateInformations_QNAME, MassUpdateInformations.class, null, value);
    }

}
