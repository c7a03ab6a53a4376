/* Stand-in for the D2 core library: the D2 checkout configuration of the object forbids its checkout; the message is
   the configuration's warning message (the bundle's one when the configuration has none). */
package com.emc.d2.api.exceptions;

import com.emc.common.dctm.exceptions.C6Exception;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

public class D2UnauhorizedCheckoutException extends C6Exception {
    private static final long serialVersionUID = 1L;

    public D2UnauhorizedCheckoutException(IDfSession session, String message) throws DfException {
        super.initException(DfSessionUtil.getLocale(session), null);
        if (message != null && message.trim().length() > 0) {
            setMessage(message);
        }
    }
}
