/* Stand-in for DFC (Documentum Foundation Classes): the DFC factory object over the in-memory docbases (ACS client,
   move / copy / delete / checkin operations, docbroker client). */
package com.seldevia.com;

import com.seldevia.fc.client.DfAcsClient;
import com.seldevia.fc.client.DfDocbrokerClient;
import com.seldevia.fc.client.IDfDocbrokerClient;
import com.seldevia.fc.client.acs.IDfAcsClient;
import com.seldevia.fc.common.DfException;
import com.seldevia.operations.DfCheckinOperation;
import com.seldevia.operations.DfCopyOperation;
import com.seldevia.operations.DfDeleteOperation;
import com.seldevia.operations.DfMoveOperation;
import com.seldevia.operations.IDfCheckinOperation;
import com.seldevia.operations.IDfCopyOperation;
import com.seldevia.operations.IDfDeleteOperation;
import com.seldevia.operations.IDfMoveOperation;

public class DfClientX implements IDfClientX {
    public DfClientX() {
    }

    public IDfAcsClient getAcsClient() throws DfException {
        return new DfAcsClient();
    }

    public IDfMoveOperation getMoveOperation() throws DfException {
        return new DfMoveOperation();
    }

    public IDfCopyOperation getCopyOperation() throws DfException {
        return new DfCopyOperation();
    }

    public IDfDeleteOperation getDeleteOperation() throws DfException {
        return new DfDeleteOperation();
    }

    public IDfCheckinOperation getCheckinOperation() throws DfException {
        return new DfCheckinOperation();
    }

    public IDfDocbrokerClient getDocbrokerClient() throws DfException {
        return DfDocbrokerClient.getInstance();
    }
}
