/* Stand-in for DFS (Documentum Foundation Services) data model: the data objects a service receives or answers. */
package com.emc.documentum.fs.datamodel.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataPackage implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<DataObject> dataObjects = new ArrayList<DataObject>();

    public DataPackage() {
    }

    public DataPackage(DataObject dataObject) {
        dataObjects.add(dataObject);
    }

    /** The data objects (the live list). */
    public List<DataObject> getDataObjects() {
        return dataObjects;
    }
}
