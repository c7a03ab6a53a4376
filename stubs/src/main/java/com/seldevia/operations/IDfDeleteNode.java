/* Stand-in for DFC (Documentum Foundation Classes): an object of a delete operation. */
package com.seldevia.operations;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface IDfDeleteNode extends IDfOperationNode {
    IDfSysObject getObject() throws DfException;

    IDfId getObjectId() throws DfException;
}
