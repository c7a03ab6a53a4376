/*
 * Stand-in for the C6 common library: administrative operations on a sysobject fetched from a superuser session:
 * destroy() removes it whatever its state (its checkout lock is cancelled and a frozen object is unfrozen first);
 * saveLock() saves it (e.g. a content set for a user with the version permit only), keeping its lock. The static
 * checks tell whether the user of an object's own session can do the operation without such help.
 */
package com.emc.common.dctm.utils;

import com.seldevia.fc.client.IDfACL;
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

    /** Saves the object from the superuser session, keeping its checkout lock (whoever holds it). */
    public void saveLock() throws DfException {
        m_sysObject.saveLock();
    }

    /** Whether the session user can change the object: write permit, not immutable, not locked by another user. */
    public static boolean canModify(IDfSysObject sysObject) throws DfException {
        return sysObject.getPermit() >= IDfACL.DF_PERMIT_WRITE && !sysObject.isImmutable()
                && (!sysObject.isCheckedOut() || sysObject.isCheckedOutBy(null));
    }

    /** Whether the session user can check a new version in: version permit, not locked by another user. */
    public static boolean canCheckin(IDfSysObject sysObject) throws DfException {
        return sysObject.getPermit() >= IDfACL.DF_PERMIT_VERSION
                && (!sysObject.isCheckedOut() || sysObject.isCheckedOutBy(null));
    }
}
