/* Stand-in for DFC (Documentum Foundation Classes): an object of a copy operation (getObject: the object copied). */
package com.seldevia.operations;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

public interface IDfCopyNode extends IDfOperationNode {
    IDfSysObject getObject() throws DfException;
}
