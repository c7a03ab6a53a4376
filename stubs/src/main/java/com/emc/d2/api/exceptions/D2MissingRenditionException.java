/* Stand-in for the D2 core library: the object has no rendition (content) in the format asked for. */
package com.emc.d2.api.exceptions;

import com.emc.common.dctm.exceptions.C6Exception;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

public class D2MissingRenditionException extends C6Exception {
    private static final long serialVersionUID = 1L;

    public D2MissingRenditionException(IDfSession session, String formatName) throws DfException {
        super.initException(DfSessionUtil.getLocale(session), new Object[] {formatName});
    }
}
