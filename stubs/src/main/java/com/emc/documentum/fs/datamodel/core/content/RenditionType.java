/* Stand-in for DFS (Documentum Foundation Services) data model: what a content is to its object: the primary content or
   a rendition made by a client. */
package com.emc.documentum.fs.datamodel.core.content;

public enum RenditionType {
    PRIMARY, CLIENT
}
