/* Stand-in for the D2 core library: the D2 DocApp is not installed in the repository (no %D2.docapp_version alias). */
package com.emc.d2.api.exceptions;

import com.emc.common.dctm.exceptions.C6Exception;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

public class D2DocAppNotFoundException extends C6Exception {
    private static final long serialVersionUID = 1L;

    public D2DocAppNotFoundException(IDfSession session) throws DfException {
        super.initException(DfSessionUtil.getLocale(session), null);
    }
}
