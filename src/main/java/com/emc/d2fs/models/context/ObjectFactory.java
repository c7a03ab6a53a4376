/*
 * JAXB registry for the context namespace: the no-argument factory yields a blank Context, while
 * the overload wraps a given Context as the global 'context' element.
 */
package com.emc.d2fs.models.context;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _Context_QNAME = new QName("http://www.emc.com/d2fs/models/context", "context");

    public ObjectFactory() {
    }

    public Context createContext() {
        return new Context();
    }

    /**
     * Null scope marks the element as global.
     */
    @XmlElementDecl(namespace = "http://www.emc.com/d2fs/models/context", name = "context")
    public JAXBElement<Context> createContext(Context value) {
        return new JAXBElement<Context>(_Context_QNAME, Context.class, null, value);
    }

}
