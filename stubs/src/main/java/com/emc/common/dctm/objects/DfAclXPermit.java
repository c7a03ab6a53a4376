/*
 * Stand-in for the C6 common library: the extended permits of an accessor (the xpermit bit mask of an ACL entry, a set
 * bit granting the permit) and their names. CHANGE_PERMIT is 0x20000 (as the callers test it).
 */
package com.emc.common.dctm.objects;

import java.util.ArrayList;
import java.util.List;

public class DfAclXPermit {

    public static final int EXECUTE_PROC = 0x1;
    public static final int CHANGE_LOCATION = 0x2;
    public static final int CHANGE_STATE = 0x10000;
    public static final int CHANGE_PERMIT = 0x20000;
    public static final int CHANGE_OWNER = 0x40000;
    public static final int DELETE_OBJECT = 0x80000;
    public static final int CHANGE_FOLDER_LINKS = 0x100000;

    private static final int[] BITS = {EXECUTE_PROC, CHANGE_LOCATION, CHANGE_STATE, CHANGE_PERMIT, CHANGE_OWNER,
        DELETE_OBJECT, CHANGE_FOLDER_LINKS};
    private static final String[] NAMES = {"EXECUTE_PROC", "CHANGE_LOCATION", "CHANGE_STATE", "CHANGE_PERMIT",
        "CHANGE_OWNER", "DELETE_OBJECT", "CHANGE_FOLDER_LINKS"};

    private final int m_xpermit;

    public DfAclXPermit(int xpermit) {
        m_xpermit = xpermit;
    }

    public boolean hasDeleteObject() {
        return (m_xpermit & DELETE_OBJECT) != 0;
    }

    /** The names of the granted extended permits, comma separated ("CHANGE_LOCATION,DELETE_OBJECT"). */
    public String getNames() {
        return getNames(m_xpermit);
    }

    public static String getNames(int xpermit) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < BITS.length; i++) {
            if ((xpermit & BITS[i]) != 0) {
                names.add(NAMES[i]);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(name);
        }
        return sb.toString();
    }
}
