/* Stand-in for DFC (Documentum Foundation Classes): the tree of a virtual document (its components, from dmr_containment). */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfVirtualDocument {
    IDfVirtualDocumentNode getRootNode() throws DfException;

    IDfVirtualDocumentNode find(IDfVirtualDocumentNode startNode, String value, String attrName, int startIndex)
        throws DfException;
}
