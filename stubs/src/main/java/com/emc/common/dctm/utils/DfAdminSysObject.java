/*
 * Stand-in for the C6 common library: administrative operations on a sysobject fetched from a superuser session:
 * destroy() removes it whatever its state (its checkout lock is cancelled and a frozen object is unfrozen first).
 */
package com.emc.common.dctm.utils;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

public class DfAdminSysObject {

    private final IDfSysObject m_sysObject;

    public DfAdminSysObject(IDfSysObject sysObject) {
        if (sysObject == null) {
            throw new IllegalArgumentException("No sysobject");
        }
        m_sysObject = sysObject;
    }

    public void destroy() throws DfException {
        if (m_sysObject.isCheckedOut()) {
            m_sysObject.cancelCheckout();
        }
        if (m_sysObject.isFrozen()) {
            m_sysObject.unfreeze(false);
        }
        m_sysObject.destroy();
    }
}
