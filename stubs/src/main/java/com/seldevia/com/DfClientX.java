/* Stand-in for DFC (Documentum Foundation Classes): the DFC factory object over the in-memory docbases. */
package com.seldevia.com;

import com.seldevia.fc.client.DfAcsClient;
import com.seldevia.fc.client.acs.IDfAcsClient;
import com.seldevia.fc.common.DfException;

public class DfClientX implements IDfClientX {
    public DfClientX() {
    }

    public IDfAcsClient getAcsClient() throws DfException {
        return new DfAcsClient();
    }
}
