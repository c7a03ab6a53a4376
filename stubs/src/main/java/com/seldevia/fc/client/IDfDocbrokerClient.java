/* Stand-in for DFC (Documentum Foundation Classes): the docbroker client: what the docbroker knows of a docbase. */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;

public interface IDfDocbrokerClient {
    IDfTypedObject getAcsServerMap(String docbase) throws DfException;
}
