/* Stand-in for DFC (Documentum Foundation Classes): an object handled by an operation; getId() is the id of the object. */
package com.seldevia.operations;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

public interface IDfOperationNode {
    IDfId getId() throws DfException;
}
