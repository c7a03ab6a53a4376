/* Stand-in for DFC (Documentum Foundation Classes): the DFC factory object (here: the ACS client). */
package com.seldevia.com;

import com.seldevia.fc.client.acs.IDfAcsClient;
import com.seldevia.fc.common.DfException;

public interface IDfClientX {
    IDfAcsClient getAcsClient() throws DfException;
}
