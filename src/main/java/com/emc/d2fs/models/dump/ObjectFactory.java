package com.emc.d2fs.models.dump;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _Dump_QNAME = new QName("http://www.emc.com/d2fs/models/dump", "dump");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.emc.d2fs.models.dump
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Dump }
     * 
     */
    public Dump createDump() {
        return new Dump();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Dump }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.emc.com/d2fs/models/dump", name = "dump")
    public JAXBElement<Dump> createDump(Dump value) {
        return new JAXBElement<Dump>(_Dump_QNAME, Dump.class, null, value);
    }

}
