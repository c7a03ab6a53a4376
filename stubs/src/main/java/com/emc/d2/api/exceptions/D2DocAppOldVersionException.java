/* Stand-in for the D2 core library: the D2 DocApp installed in the repository is older than the version D2 needs. */
package com.emc.d2.api.exceptions;

import com.emc.common.dctm.exceptions.C6Exception;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

public class D2DocAppOldVersionException extends C6Exception {
    private static final long serialVersionUID = 1L;

    public D2DocAppOldVersionException(IDfSession session) throws DfException {
        super.initException(DfSessionUtil.getLocale(session), null);
    }
}
