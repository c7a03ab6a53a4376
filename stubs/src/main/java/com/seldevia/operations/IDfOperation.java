/* Stand-in for DFC (Documentum Foundation Classes): an operation (checkin, copy, move, delete...) run with execute();
   its errors are then in getErrors(); a monitor follows its steps and decides on its errors. */
package com.seldevia.operations;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;

public interface IDfOperation {
    boolean execute() throws DfException;

    IDfList getErrors() throws DfException;

    void setOperationMonitor(IDfOperationMonitor monitor) throws DfException;
}
