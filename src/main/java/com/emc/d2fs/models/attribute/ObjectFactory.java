/*
 * JAXB registry for the attribute namespace: creates blank Attribute objects and wraps a given
 * Attribute as the global 'attributes' element for marshalling.
 */
package com.emc.d2fs.models.attribute;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _Attributes_QNAME = new QName("http://www.emc.com/d2fs/models/attribute", "attributes");


    public ObjectFactory() {
    }

    public Attribute createAttribute() {
        return new Attribute();
    }

    /**
     * Null scope declares the element global, and the QName constant above supplies its name.
     */
    @XmlElementDecl(namespace = "http://www.emc.com/d2fs/models/attribute", name = "attributes")
    public JAXBElement<Attribute> createAttributes(Attribute value) {
        return new JAXBElement<Attribute>(_Attributes_QNAME, Attribute.class, null, value);
    }

}
