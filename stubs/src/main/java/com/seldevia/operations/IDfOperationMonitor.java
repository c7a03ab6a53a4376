/* Stand-in for DFC (Documentum Foundation Classes): follows an operation: each step on each node is reported before it is
   done (progressReport), each error is submitted (reportError); an answer of 0 stops the operation, any other answer
   lets it go on. A monitor may also throw the error to stop the operation with it. */
package com.seldevia.operations;

import com.seldevia.fc.common.DfException;

public interface IDfOperationMonitor {
    int progressReport(IDfOperation operation, int percentOperationDone, IDfOperationStep step, int percentStepDone,
        IDfOperationNode node) throws DfException;

    int reportError(IDfOperationError error) throws DfException;

    int getYesNoAnswer(IDfOperationError question) throws DfException;
}
