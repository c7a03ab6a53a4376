/* Stand-in for DFS (Documentum Foundation Services) data model: the identities of the objects a service call is about
   (bound to XML for the D2 API web service: one <identity> element each). */
package com.emc.documentum.fs.datamodel.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class ObjectIdentitySet implements Serializable {
    private static final long serialVersionUID = 1L;
    @XmlElement(name = "identity")
    private List<ObjectIdentity> identities = new ArrayList<ObjectIdentity>();

    /** Adds an identity to the set (kept in the order added). */
    public void addIdentity(ObjectIdentity identity) {
        identities.add(identity);
    }

    /** The identities (the live list). */
    public List<ObjectIdentity> getIdentities() {
        return identities;
    }
}
