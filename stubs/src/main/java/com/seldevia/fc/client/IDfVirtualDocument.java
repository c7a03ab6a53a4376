/* Stand-in for DFC (Documentum Foundation Classes): the tree of a virtual document (its components, from
   dmr_containment), changed by adding and removing nodes. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface IDfVirtualDocument {
    IDfVirtualDocumentNode getRootNode() throws DfException;

    IDfVirtualDocumentNode find(IDfVirtualDocumentNode startNode, String value, String attrName, int startIndex)
        throws DfException;

    IDfVirtualDocumentNode addNode(IDfVirtualDocumentNode parentNode, IDfVirtualDocumentNode insertAfterNode,
        IDfId objectChronId, String binding, boolean followAssembly, boolean overrideLateBindingValue)
        throws DfException;

    void removeNode(IDfVirtualDocumentNode node) throws DfException;
}
