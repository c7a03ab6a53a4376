/*
 * Stand-in for the C6 common library: content transfer through DFC (6.5 API). Holds the network location used for
 * content transfers when the caller gives none (e.g. BOCS cache warming); each request thread may set its own.
 */
package com.emc.common.dctm.contents;

public class DfcContent65 {

    private static final ThreadLocal<String> LOCATION = new ThreadLocal<String>();

    /** Sets the network location (name or id) used by the current thread's content transfers. */
    public static void setLocation(String location) {
        if (location == null) {
            LOCATION.remove();
        } else {
            LOCATION.set(location);
        }
    }

    public static String getLocation() {
        return LOCATION.get();
    }
}
