/* Stand-in for DFS (Documentum Foundation Services) data model: names an object by a DQL qualification
   ("dm_document where object_name = 'x'"). */
package com.emc.documentum.fs.datamodel.core;

import java.io.Serializable;

public class Qualification<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String qualification;

    public Qualification(String qualification) {
        this.qualification = qualification;
    }

    @Override
    public String toString() {
        return qualification;
    }
}
