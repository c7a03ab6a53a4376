/* Stand-in for DFC (Documentum Foundation Classes): the DFC factory object (the ACS client, the operations: move, copy,
   delete, checkin, the docbroker client). */
package com.seldevia.com;

import com.seldevia.fc.client.IDfDocbrokerClient;
import com.seldevia.fc.client.acs.IDfAcsClient;
import com.seldevia.fc.common.DfException;
import com.seldevia.operations.IDfCheckinOperation;
import com.seldevia.operations.IDfCopyOperation;
import com.seldevia.operations.IDfDeleteOperation;
import com.seldevia.operations.IDfMoveOperation;

public interface IDfClientX {
    IDfAcsClient getAcsClient() throws DfException;

    IDfMoveOperation getMoveOperation() throws DfException;

    IDfCopyOperation getCopyOperation() throws DfException;

    IDfDeleteOperation getDeleteOperation() throws DfException;

    IDfCheckinOperation getCheckinOperation() throws DfException;

    IDfDocbrokerClient getDocbrokerClient() throws DfException;
}
