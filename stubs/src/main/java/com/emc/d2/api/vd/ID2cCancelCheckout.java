/* Stand-in for the D2 core library: what D2 keeps of the structure of a virtual document checked out to edit its
   structure, so that cancelling the checkout gives it back (a d2c_cancel_checkout record of the document version). */
package com.emc.d2.api.vd;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

public interface ID2cCancelCheckout {
    String D2C_CANCEL_CHECKOUT = "d2c_cancel_checkout";

    /** Forgets the structure recorded for the document. */
    void destroy() throws DfException;

    /** Records the current structure of the document (its components, in order, with their bindings), through the
        session given (D2 uses an administrator session). */
    void update(IDfSession session) throws DfException;
}
