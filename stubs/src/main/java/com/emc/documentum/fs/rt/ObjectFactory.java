/* Stand-in for the DFS (Documentum Foundation Services) runtime: the JAXB object factory of the runtime package (the
   fault bean of ServiceException). */
package com.emc.documentum.fs.rt;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    public ServiceException_Bean createServiceException_Bean() {
        return new ServiceException_Bean();
    }
}
