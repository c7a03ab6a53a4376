/* Stand-in for DFS (Documentum Foundation Services) data model: how a content travels between client and service. */
package com.emc.documentum.fs.datamodel.core.content;

public enum ContentTransferMode {
    BASE64, MTOM, UCF
}
