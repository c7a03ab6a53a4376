/* Stand-in for DFC (Documentum Foundation Classes): a node of a virtual document tree: the version selected for a
   component, its parent and children, its chronicle and its binding label. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface IDfVirtualDocumentNode {
    IDfVirtualDocumentNode getParent() throws DfException;

    IDfSysObject getSelectedObject() throws DfException;

    int getChildCount() throws DfException;

    IDfVirtualDocumentNode getChild(int index) throws DfException;

    IDfId getChronId() throws DfException;

    String getBinding() throws DfException;

    void setBinding(String binding) throws DfException;
}
