/* Stand-in for the DFS (Documentum Foundation Services) data model: the JAXB registry of the package com.emc.documentum.fs.datamodel.core.content, named by
   the SOAP port's @XmlSeeAlso; the package's classes are bound where the messages use them (no element of their own). */
package com.emc.documentum.fs.datamodel.core.content;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    public ObjectFactory() {
    }
}
