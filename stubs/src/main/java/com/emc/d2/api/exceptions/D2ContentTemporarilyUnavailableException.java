/* Stand-in for the D2 core library: a content cannot be read for now (its store is not reachable: DFC raised
   DfContentTemporarilyUnavailableException); the user may try again later. */
package com.emc.d2.api.exceptions;

import com.emc.common.dctm.exceptions.C6Exception;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

public class D2ContentTemporarilyUnavailableException extends C6Exception {
    private static final long serialVersionUID = 1L;

    public D2ContentTemporarilyUnavailableException(IDfSession session) throws DfException {
        super.initException(DfSessionUtil.getLocale(session), null);
    }
}
