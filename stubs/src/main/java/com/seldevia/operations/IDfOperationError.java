/* Stand-in for DFC (Documentum Foundation Classes): an error reported by an operation, on one of its nodes. */
package com.seldevia.operations;

import com.seldevia.fc.common.DfException;

public interface IDfOperationError {
    int getErrorCode() throws DfException;

    String getMessage() throws DfException;

    DfException getException() throws DfException;

    IDfOperationNode getNode() throws DfException;
}
